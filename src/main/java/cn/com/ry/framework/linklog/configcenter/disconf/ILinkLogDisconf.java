package cn.com.ry.framework.linklog.configcenter.disconf;

/**
 * 初始化disconf
 */
public interface ILinkLogDisconf {

    /**
     * 初始化disconf
     */
    void initDisconf();

}
