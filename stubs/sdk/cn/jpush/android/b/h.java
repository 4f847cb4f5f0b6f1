// Stand-in for the JPush SDK's TagAliasCallback under the shrunk name the app uses (cn.jpush.android.b.h).
package cn.jpush.android.b;

import java.util.Set;

public interface h {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
