package com.mivaro.accountmanager.callback;

/**
 * 帐户sdk对外api请求抽象接口类
 *
 */
public interface ResultMarker {
}
