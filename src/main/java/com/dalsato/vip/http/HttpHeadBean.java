package com.dalsato.vip.http;

/**
 * Filled by YbjkBaseHttpMgr.getGarmetroSecinfo and converted to JSON there before Base64 encoding.
 */
public class HttpHeadBean {

    /** 随机生成的十六进制串 */
    private String _token;
    /** android_ + 包名 + _ + 版本名 */
    private String _app;

    /**
     * Seconds since the epoch as a decimal string, the same value that goes into _secKey.
     */
    private String _timestamp;
    /** MD5(密钥 + _token + _app + _timestamp + 参数值 + 密钥) */
    private String _secKey;

    public String get_token() {
        return _token;
    }

    public void set_token(String _token) {
        this._token = _token;
    }

    public String get_app() {
        return _app;
    }

    public void set_app(String _app) {
        this._app = _app;
    }

    public String get_timestamp() {
        return _timestamp;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }

    public String get_secKey() {
        return _secKey;
    }

    public void set_secKey(String _secKey) {
        this._secKey = _secKey;
    }
}
