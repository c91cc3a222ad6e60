/*
 * Adds no fields, so a payment result carries only what BaseApiResponse defines.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

public class PayResultResponse extends BaseApiResponse {
}
