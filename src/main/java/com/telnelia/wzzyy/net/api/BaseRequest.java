package com.telnelia.wzzyy.net.api;

import com.telnelia.wzzyy.api.ApiBase;

/**
 * Base of the requests in this package: the context and the "base" part every api.php request
 * carries (device, app and session), as {@link ApiBase} builds it.
 */
public class BaseRequest extends ApiBase {
}
