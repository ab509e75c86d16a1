// Stand-in for xUtils' RequestParams (not served): the type of a parameter the app passes as null.
package com.lidroid.xutils.http;

public class RequestParams {
}
