package stubserver;

/** A refusal answered as {code, msg}: 401 for a missing or unknown token, 500 for business errors. */
final class ApiError extends RuntimeException {
    static final int TOKEN = 401;
    static final int BUSINESS = 500;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    static ApiError biz(String msg) {
        return new ApiError(BUSINESS, msg);
    }

    static ApiError token() {
        return new ApiError(TOKEN, "未登录或登录失效");
    }
}
