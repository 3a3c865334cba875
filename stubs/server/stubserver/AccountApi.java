package stubserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in: the account area's endpoints of the replacement server. Log-in through a social network
 * (connect/weibo, tencent/weibo, renren/register): the network's token names its user on
 * {@link SocialServer}; a user bound to an account logs that account in, an unbound one with an email
 * or mobile gets a new account bound to it, its card named as the network user, one without gets
 * 20501. The log upload (collectlog/log).
 */
class AccountApi {

    static void register(ApiServer api, ReplacementServer server) {
        api.on("connect/weibo", r -> connect(r, server, "sina", 20509));
        api.on("renren/register", r -> connect(r, server, "renren", 20509));
        api.on("tencent/weibo", r -> {
            String uid = server.social.userOf("tencent", r.param("access_token"));
            if (uid == null || !uid.equals(r.param("openid"))) throw new ApiServer.ApiError(700, "Tencent Weibo refused the token");
            return connect(r, server, "tencent", 700);
        });
        api.on("collectlog/log", r -> {
            r.state.logUploads.add(r.body);
            return ApiServer.ok();
        });
    }

    private static Map<String, Object> connect(ApiServer.Request r, ReplacementServer server, String network,
            int refused) throws ApiServer.ApiError {
        String token = r.param("access_token"), uid = server.social.userOf(network, token);
        if (uid == null) throw new ApiServer.ApiError(refused, "The network refused the token");
        State.Account account = r.state.snsAccount(network, uid);
        if (account == null) {
            String email = blankToNull(r.param("email")), mobile = blankToNull(r.param("mobile"));
            if (email == null && mobile == null) throw new ApiServer.ApiError(20501, "Account is not complete");
            if (r.state.findAccount(email) != null || r.state.findAccount(mobile) != null) {
                throw ApiServer.ApiError.field(email != null ? "email" : "mobile", "duplicate", "Already registered");
            }
            account = r.state.register(email, mobile, UUID.randomUUID().toString(), r.intParam("country_code", 86));
            SnsApi.bindToCard(r.state, network, uid, account);
            r.state.card(account.foxId).put("full_name", server.social.nameOf(network, uid));
        }
        Map<String, Object> info = ApiServer.roosher(r.state, account, r.state.issueToken(account));
        String name = server.social.nameOf(network, uid);
        if (network.equals("sina")) {
            info.put("sns_accounts", List.of(Map.of("platform", 101, "username", name, "access_token", token)));
        } else if (network.equals("tencent")) {
            info.put("tencentWeibo", Map.of("accessToken", token, "nick", name, "openid", uid));
        } else {
            info.put("renren", Map.of("accessToken", token, "name", name, "uid", Integer.parseInt(uid)));
        }
        return info;
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
