/*
 * Fixed user-facing Chinese messages, one per reason a line connection is refused or stopped, such
 * as missing consent, exhausted time, expired lease, disabled line or a changed rate.
 */
package unnamed;

public enum LineStatusMessage {
    PRIVACY("请先同意公共网络服务后使用公共线路"),
    EXHAUSTED("当前线路可用时长不足，请切换线路或前往福利补充"),
    VERIFICATION("请打开免费小火箭完成安全验证后再连接"),
    LEASE_EXPIRED("连接计时未能续期，已断开，请检查网络后重试"),
    FULL_ACCESS_EXPIRED("全功能权益已到期，连接已暂停，可使用原有时长重新连接"),
    ACTIVE_SESSION("上一连接正在结算，请稍后重试"),
    LINE_UNAVAILABLE("线路已停用或尚未开放，请刷新线路"),
    RATE_CHANGED("线路扣费倍率已更新，请确认后重新连接"),
    UNAVAILABLE("连接时长校验失败，已断开，请稍后重试");

    public final String message;

    LineStatusMessage(String str) {
        this.message = str;
    }
}
