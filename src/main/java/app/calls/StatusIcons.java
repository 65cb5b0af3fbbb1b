/*
 * Maps an AgentStatus label to drawable ids for the status icon and the nav icon. getIconId gives
 * offline and any unknown label the same fallback. getNavIconId has its own offline icon and a
 * separate fallback for anything else, including "". A null status throws at equals.
 */
package app.calls;

import com.renrelin.leadcenter.R;

public class StatusIcons {
  public static int getIconId(String status) {
    Log.logInfo("getIconId for " + status);
    if (status.equals(AgentStatus.online.label)) {
      return R.drawable.g;
    } else if (status.equals(AgentStatus.busy.label)) {
      return R.drawable.A;
    } else {
      return R.drawable.t;
    }
  }

  public static int getNavIconId(String status) {
    Log.logInfo("getNavIconId for " + status);
    if (status.equals(AgentStatus.online.label)) {
      return R.drawable.o;
    } else if (status.equals(AgentStatus.busy.label)) {
      return R.drawable.q;
    } else if (status.equals(AgentStatus.offline.label)) {
      return R.drawable.p;
    } else {
      return R.drawable.n;
    }
  }
}
