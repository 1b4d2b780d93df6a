package stubserver;

import stubserver.Model.User;

import java.util.Map;

import static stubserver.Store.o;

/**
 * Accounts: SMS codes, the logins, registration, password reset, WeChat login with phone binding,
 * phone change, WeChat binding and account deletion.
 *
 * Code types as the app sends them: 1 register, 2 login by code, 3 forgotten password, 4 phone for a
 * WeChat login (also the type-4 password change), 5 new phone, 6 bank card.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        routes.put("auth/app/sendCaptchaCode", r -> {
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            int type = r.i("type", 0);
            User u = s.byPhone(phone);
            if (type == 1 && u != null) throw ApiError.biz("该手机号已注册");
            if (type == 3 && u == null) throw ApiError.biz("该手机号未注册");
            if (type == 5 && u != null) throw ApiError.biz("该手机号已被绑定");
            s.sendCode(phone, type);
            return new StubServer.Ok(null, "验证码已发送");
        });

        routes.put("auth/app/login", r -> {
            String phone = r.need("cellPhone", "请输入手机号");
            String password = r.need("password", "请输入密码");
            User u = s.byPhone(phone);
            if (u == null) throw ApiError.biz("该手机号未注册");
            if (u.password == null || u.password.isEmpty()) throw ApiError.biz("该账号未设置密码，请使用验证码登录");
            if (!u.password.equalsIgnoreCase(password)) throw ApiError.biz("密码错误");
            return o("accessToken", s.login(u));
        });

        routes.put("auth/app/captchaLogin", r -> {
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            s.useCode(phone, r.str("captcha"), 2);
            User u = s.byPhone(phone);
            if (u == null) u = s.newUser(phone);
            return o("accessToken", s.login(u));
        });

        routes.put("auth/app/register", r -> {
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            if (s.byPhone(phone) != null) throw ApiError.biz("该手机号已注册");
            String password = r.need("password", "请设置密码");
            s.useCode(phone, r.str("captcha"), 1);
            User u = s.newUser(phone);
            u.password = password;
            String invite = r.str("inviteUserId");
            if (!invite.isEmpty() && s.users.containsKey(invite)) u.inviterId = invite;
            return o("accessToken", s.login(u));
        });

        routes.put("auth/app/verifyPhone", r -> {
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            if (s.byPhone(phone) == null) throw ApiError.biz("该手机号未注册");
            if (!s.takeCode(phone, r.str("captcha"), 3)) return o("successFlag", false, "secret", "");
            String secret = s.newToken();
            Model.Secret sec = new Model.Secret();
            sec.phone = phone;
            sec.expires = Store.now() + Store.SECRET_TTL;
            s.secrets.put(secret, sec);
            return o("successFlag", true, "secret", secret);
        });

        // With a secret from verifyPhone (the reset flow), or with a type-4 code (RegisterActivity type 4).
        routes.put("auth/app/changePassword", r -> {
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            String password = r.need("password", "请输入新密码");
            User u = s.byPhone(phone);
            if (u == null) throw ApiError.biz("该手机号未注册");
            String secret = r.str("secret");
            if (!secret.isEmpty()) {
                Model.Secret sec = s.secrets.remove(secret);
                if (sec == null || !sec.phone.equals(phone) || sec.expires < Store.now()) {
                    throw ApiError.biz("验证已失效，请重新验证手机号");
                }
            } else {
                s.useCode(phone, r.str("captcha"), 4, 3);
            }
            u.password = password;
            return new StubServer.Ok(null, "密码修改成功");
        });

        // The carrier's token can't be checked here, so one-tap login is refused.
        routes.put("auth/app/OneClickLogin", r -> {
            throw ApiError.biz("一键登录暂不可用，请使用验证码或密码登录");
        });

        routes.put("auth/app/wxLogin", r -> {
            String openId = r.need("wxOpenId", "微信授权失败");
            User u = s.byOpenId(openId);
            if (u != null) return o("bindStatus", 2, "accessToken", s.login(u));
            Model.WxSession w = new Model.WxSession();
            w.openId = openId;
            w.nickname = r.p("nickname");
            w.avatar = r.p("headImgUrl");
            w.sex = r.intOrNull("sex");
            String token = s.newToken();
            s.wxSessions.put(token, w);
            return o("bindStatus", 1, "accessToken", token);
        });

        // Binds a phone to the WeChat account of a wxLogin that answered bindStatus 1.
        routes.put("auth/app/verifyCellPhone", r -> {
            String token = null;
            Model.WxSession w = null;
            for (String t : r.tokens()) {
                if (w == null && s.wxSessions.containsKey(t)) {
                    token = t;
                    w = s.wxSessions.get(t);
                }
            }
            if (w == null) throw ApiError.token();
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            s.useCode(phone, r.str("captcha"), 4);
            String openId = r.str("wxOrAppleId");
            if (openId.isEmpty()) openId = w.openId;
            if (s.byOpenId(openId) != null) throw ApiError.biz("该微信已绑定其他账号");
            User u = s.byPhone(phone);
            if (u != null && u.wxOpenId != null && !u.wxOpenId.isEmpty()) throw ApiError.biz("该手机号已绑定其他微信");
            if (u == null) {
                u = s.newUser(phone);
                if (w.nickname != null && !w.nickname.isEmpty()) u.nickname = w.nickname;
                if (w.avatar != null && !w.avatar.isEmpty()) u.avatar = w.avatar;
                if (w.sex != null) u.gender = w.sex;
            }
            u.wxOpenId = openId;
            u.wxName = w.nickname == null ? "" : w.nickname;
            s.wxSessions.remove(token);
            return o("accessToken", s.login(u));
        });

        routes.put("user/client/app-user/changePhone", r -> {
            User u = s.user(r);
            String phone = r.str("phone");
            Store.checkPhone(phone);
            User other = s.byPhone(phone);
            if (other != null && other != u) throw ApiError.biz("该手机号已被绑定");
            s.useCode(phone, r.str("code"), 5);
            u.cellPhone = phone;
            return new StubServer.Ok(null, "手机号修改成功");
        });

        routes.put("user/client/app-user/bindVx", r -> {
            User u = s.user(r);
            String openId = r.need("openId", "微信授权失败");
            User other = s.byOpenId(openId);
            if (other != null && other != u) throw ApiError.biz("该微信已绑定其他账号");
            u.wxOpenId = openId;
            u.wxName = r.str("wxName");
            return new StubServer.Ok(null, "绑定成功");
        });

        routes.put("user/client/app-user/deleteUser", r -> {
            User u = s.user(r);
            s.deleteUser(u);
            return new StubServer.Ok(null, "注销成功");
        });
    }
}
