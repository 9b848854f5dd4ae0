/*
 * Stand-in for the attendance base module's data permission service. The current user's permitted
 * orgs come from settings (system properties), the same for every app and entity:
 * "kd.wtc.permission.orgs" holds the permitted org ids, comma-separated (none when unset), and
 * "kd.wtc.permission.allorgs" set to true grants every org.
 */
package kd.wtc.wtbs.business.auth;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.permission.api.HasPermOrgResult;

public class WTCBizDataPermissionServiceImpl {

    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    public HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        List<Long> orgs = Arrays.stream(System.getProperty("kd.wtc.permission.orgs", "").split(","))
            .map(String::trim).filter(id -> !id.isEmpty()).map(Long::valueOf).collect(Collectors.toList());
        return new HasPermOrgResult(Boolean.getBoolean("kd.wtc.permission.allorgs"), orgs);
    }
}
