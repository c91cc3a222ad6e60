package com.lib.utils;

import com.melmevio.base.util.BaseTools;

/**
 * 静态工具类
 */

public class Tools extends BaseTools {

}
