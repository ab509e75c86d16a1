/*
 * Subclasses the AndroidX FileProvider unchanged, giving it a class name of its own.
 */
package com.telnelia.wzzyy.ui.usercenter;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
