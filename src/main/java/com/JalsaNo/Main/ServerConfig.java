/*
 * Builds a fixed table that maps an MCC and a list of MNCs to a server record, and picks a server
 * URL for a given MCC and MNC pair. The same class serves both as table builder and as each table
 * row. getServerConfigs fills serverConfigs with new rows, assembling each MNC list in the shared
 * mncBuffer through addCollection and then copying it. getServerInfo scans those rows and needs
 * getServerConfigs to have run on the same instance first, since serverConfigs is null until then.
 * An MNC list whose first entry is -1 matches any MNC.
 */
package com.JalsaNo.Main;

import java.util.ArrayList;

public class ServerConfig
{
    /**
     * Chooses how a record logs in; records use LOGIN_METHOD_USERNAME unless a constructor is
     * given another method.
     */
    enum ELoginMethod
    {
        LOGIN_METHOD_USERNAME,
        LOGIN_METHOD_IMSI_AS_USERNAME
    }

    /**
     * An inner, non-static class, so each record needs an enclosing ServerConfig; getServerConfigs
     * creates them on its own instance.
     */
    public class ServerRecord
    {
        private String serverUrl;
        private ELoginMethod loginMethod;
        private boolean configureSoftKey;

        /**
         * Defaults to username login with soft-key setup off.
         */
        public ServerRecord(String serverUrl)
        {
            this.serverUrl = serverUrl;
            this.loginMethod = ELoginMethod.LOGIN_METHOD_USERNAME;
            this.configureSoftKey = false;
        }
        public ServerRecord(String serverUrl, ELoginMethod loginMethod )
        {
            this.serverUrl = serverUrl;
            this.loginMethod = loginMethod;
            this.configureSoftKey = false;
        }

        public ServerRecord(String serverUrl, ELoginMethod loginMethod, boolean configureSoftKey )
        {
            this.serverUrl = serverUrl;
            this.loginMethod = loginMethod;
            this.configureSoftKey = configureSoftKey;
        }

        public ELoginMethod getLoginMethod()
        {
            return this.loginMethod;
        }

        public String getServerUrl()
        {
            return this.serverUrl;
        }

        public boolean isConfigureSoftKey()
        {
            return this.configureSoftKey;
        }

        public void setConfigureSoftKey(final boolean softKey)
        {
            this.configureSoftKey = softKey;
        }

        public void setLoginMethod(final ELoginMethod loginMethod)
        {
            this.loginMethod = loginMethod;
        }

        public void setServerUrl(final String serverUrl)
        {
            this.serverUrl = serverUrl;
        }
    };

    /**
     * Rebuilt from scratch on each getServerConfigs call; this same list is what getServerInfo
     * reads.
     */
    ArrayList<ServerConfig> serverConfigs;
    /**
     * Scratch list shared across addCollection calls. Rows get copies of it, so clearing it later
     * leaves stored lists unchanged.
     */
    ArrayList<Integer> mncBuffer = new ArrayList<>();
    int mcc;
    /**
     * MNC list for this row; rows built with allMnc hold only -1, meaning any MNC.
     */
    ArrayList<Integer> mnc;
    ServerRecord server;

    /**
     * Used for the instance that builds and queries the table; its own mcc, mnc and server stay
     * empty.
     */
    public ServerConfig()
    {
        mcc = 0;
        mnc = null;
        server = null;
    }

    public ServerConfig(int mcc, ArrayList<Integer> mnc, ServerRecord server)
    {
        this.mcc = mcc;
        this.mnc = mnc;
        this.server = server;
    }

    // Appends MNCs to the buffer; a trailing -1 closes a list, so the next call starts a new one
    private void addCollection(ArrayList<Integer> mnc, boolean last, int ... mncIds)
    {

        // Clearing waits until the next call, so a closed list stays in the buffer long enough to
        // be copied. Example: after (true, 2) the buffer is [2, -1]; the call (true, 777, 1)
        // clears it and leaves [777, 1, -1].
        if (mncBuffer.size() > 0 && mncBuffer.get(mncBuffer.size() - 1) == -1) {
            mncBuffer.clear();
        }

        for(int i = 0; i < mncIds.length; i++)
        {
            mncBuffer.add(mncIds[i]);
        }

        // With last false the list stays open, so several calls can build one long list, as for
        // MCC 310.
        if (last)
        {
            mncBuffer.add(-1);
        }
    }

    public int getMcc()
    {
        return mcc;
    }

    public ArrayList<Integer> getMnc()
    {
        return mnc;
    }

    public ServerRecord getServer()
    {
        return server;
    }

    public ArrayList<ServerConfig> getServerConfigs()
    {
        // Replaces any earlier list, and the returned object is the one getServerInfo reads.
        serverConfigs = new ArrayList<>();
        ArrayList<Integer> allMnc = new ArrayList<Integer>();
        // One shared list [-1] reused by every any-MNC row.
        allMnc.add(-1);

        // A single record shared by four rows, so a setter called on it changes all four.
        ServerRecord preferredServer = new ServerRecord("us-server.example");

        // Row order matters: getServerInfo keeps the last match, and this first row's URL is the
        // fallback for an unmatched MCC.
        serverConfigs.add(new ServerConfig(214, allMnc, new ServerRecord("203.0.113.1")));

        addCollection(mncBuffer, true, 2);
        // The copy freezes this row's list as [2, -1] before the next addCollection clears the
        // buffer.
        serverConfigs.add(new ServerConfig(425, new ArrayList<Integer>(mncBuffer), new ServerRecord("172.29.4.105", ELoginMethod.LOGIN_METHOD_IMSI_AS_USERNAME, true)));

        addCollection(mncBuffer, true, 777, 1);
        serverConfigs.add(new ServerConfig(425, new ArrayList<Integer>(mncBuffer), new ServerRecord("192.168.4.5")));

        addCollection(mncBuffer, true, 2, 4, 9);
        serverConfigs.add(new ServerConfig(262, new ArrayList<Integer>(mncBuffer), new ServerRecord("192.168.2.31")));

        addCollection(mncBuffer, true, 1, 6);
        serverConfigs.add(new ServerConfig(262, new ArrayList<Integer>(mncBuffer), new ServerRecord("203.0.113.2")));

        serverConfigs.add(new ServerConfig(234, allMnc, new ServerRecord("203.0.113.3")));

        addCollection(mncBuffer, true, 0);
        serverConfigs.add(new ServerConfig(460, new ArrayList<Integer>(mncBuffer), new ServerRecord("172.16.0.11")));

        addCollection(mncBuffer, true, 1, 6);
        serverConfigs.add(new ServerConfig(460, new ArrayList<Integer>(mncBuffer), new ServerRecord("203.0.113.4")));

        addCollection(mncBuffer, true, 10);
        serverConfigs.add(new ServerConfig(655, new ArrayList<Integer>(mncBuffer), new ServerRecord("za-server.example")));

        addCollection(mncBuffer, true, 1, 10);
        serverConfigs.add(new ServerConfig(655, new ArrayList<Integer>(mncBuffer), new ServerRecord("192.168.171.50")));

        // Fifteen calls, with only the last one closing the list, build one list for MCC 310 of 73
        // codes followed by -1.
        addCollection(mncBuffer, false, 12, 13, 15, 16, 20);
        addCollection(mncBuffer, false, 30, 32, 34, 40, 50);
        addCollection(mncBuffer, false, 60, 70, 80, 90, 100);
        addCollection(mncBuffer, false, 110, 120, 130, 140, 150);
        addCollection(mncBuffer, false, 170, 260, 311, 320, 340);
        addCollection(mncBuffer, false, 350, 380, 390, 400, 410);
        addCollection(mncBuffer, false, 420, 430, 440, 450, 460);
        addCollection(mncBuffer, false, 470, 480, 490, 500, 510);
        addCollection(mncBuffer, false, 520, 530, 540, 560, 570);
        addCollection(mncBuffer, false, 590, 610, 620, 630, 640);
        addCollection(mncBuffer, false, 650, 670, 680, 690, 710);
        addCollection(mncBuffer, false, 740, 760, 770, 780, 790);
        addCollection(mncBuffer, false, 830, 840, 850, 870, 880);
        addCollection(mncBuffer, false, 890, 900, 910, 940, 950);
        addCollection(mncBuffer, true, 960, 970, 999);
        serverConfigs.add(new ServerConfig(310, new ArrayList<Integer>(mncBuffer), preferredServer));

        // The buffer still ends with -1 from MCC 310, so this call clears it first; five calls
        // then give 5+5+5+6+5 = 26 codes and -1.
        addCollection(mncBuffer, false, 0, 10, 20, 30, 40);
        addCollection(mncBuffer, false, 50, 70, 80, 90, 110);
        addCollection(mncBuffer, false, 120, 130, 140, 150, 160);
        addCollection(mncBuffer, false, 170, 180, 190, 200, 210, 250);
        addCollection(mncBuffer, true, 260, 270, 290, 330, 370);
        serverConfigs.add(new ServerConfig(311, new ArrayList<Integer>(mncBuffer), preferredServer));

        addCollection(mncBuffer, true, 10, 11);
        serverConfigs.add(new ServerConfig(316, new ArrayList<Integer>(mncBuffer), preferredServer));

        addCollection(mncBuffer, true, 1, 2, 3, 4);
        serverConfigs.add(new ServerConfig(704, new ArrayList<Integer>(mncBuffer), preferredServer));

        serverConfigs.add(new ServerConfig(404, allMnc, new ServerRecord("10.42.57.131")));
        serverConfigs.add(new ServerConfig(405, allMnc, new ServerRecord("10.42.57.131")));

        return serverConfigs;
    }

    // Falls back to the first server; an MNC list starting with -1 matches every MNC of its MCC
    public String getServerInfo(int mcc, int mnc)
    {
        // The first row's URL is returned when no row matches the MCC and MNC.
        String retval = serverConfigs.get(0).getServer().getServerUrl();

        // The outer loop never breaks, so when several rows match, the last one wins.
        for(int i = 0; i < serverConfigs.size(); i++)
        {
            ServerConfig config = serverConfigs.get(i);

            if (config.getMcc() == mcc)
            {
                ArrayList<Integer> mncConfig = config.getMnc();

                for(int j = 0; j < mncConfig.size(); j++)
                {
                    // Parsed as (j == 0 && entry == -1) || entry == mnc, so -1 means any MNC only
                    // in the first slot. Example: mcc 262 with mnc 6 skips [2, 4, 9, -1], matches
                    // [1, 6, -1] and returns that row's URL.
                    if (j == 0 && mncConfig.get(j) == -1 || mncConfig.get(j) == mnc)
                    {
                        retval = config.getServer().getServerUrl();
                        break;
                    }
                }
            }
        }

        return retval;
    }

    public void setMcc(final int mcc)
    {
        this.mcc = mcc;
    }

    public void setMnc(final ArrayList<Integer> mnc)
    {
        this.mnc = mnc;
    }

    public void setServer(final ServerRecord serverRecord)
    {
        this.server = serverRecord;
    }

    @Override
    public String toString() {
        // Reports the MNC count rather than the codes, and needs mnc and server to be set; the MCC
        // 425 row with [2, -1] prints "425,2," followed by its URL.
        return mcc + "," + mnc.size() + "," + server.getServerUrl();
    }
}
