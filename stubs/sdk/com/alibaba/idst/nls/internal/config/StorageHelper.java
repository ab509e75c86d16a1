// Stand-in for the Alibaba NLS SDK's storage location (the SDK is not served): the folder, ending in '/', where it keeps its files.
package com.alibaba.idst.nls.internal.config;

public class StorageHelper {
    public static String path;
}
