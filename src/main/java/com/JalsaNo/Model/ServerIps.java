package com.JalsaNo.Model;

/**
 * One PTT server of the list kept in the preference "server_ips" (JalsaNoMain.readServerFromJson).
 * ip holds the address in the int[] form the core takes (see MTUtil.ipToIntSync).
 */
public class ServerIps {
    public String ipStr = "";
    public int[] ip = new int[4];
    public boolean isPrimary = false;
    public boolean isActive = false;
}
