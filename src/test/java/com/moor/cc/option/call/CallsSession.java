package com.moor.cc.option.call;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.Info;
import com.moor.cc.common.model.User;
import com.moor.cc.standin.StandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/**
 * The calls tests' start: the stand-in on loopback with the app pointed at it, and an agent logged
 * in as the login screen leaves one (the TCP login line, the stored connection, the user info).
 */
public final class CallsSession {

    private CallsSession() {
    }

    public static StandIn start() {
        StandIn standIn = StandIn.start();
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        return standIn;
    }

    /** Logs in over TCP, stores the connection as TcpService does, and stores the user info. */
    public static User login(StandIn standIn, String loginName, String password) throws Exception {
        String connectionId;
        try (Socket socket = new Socket("127.0.0.1", standIn.tcpPort())) {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest((loginName + "key" + password).getBytes(StandardCharsets.UTF_8))));
            Writer w = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            w.write("1{\"LoginName\":\"" + loginName + "\",\"RandomKey\":\"key\",\"MD5\":\"" + md5 + "\"}\n");
            w.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            connectionId = line.substring(3);
        }
        Info info = new Info();
        info.name = loginName;
        info.password = password;
        info.connectionId = connectionId;
        InfoDao.getInstance().insertInfoToDao(info);
        final String[] answer = new String[1];
        HttpManager.getInstance().getUserInfo(connectionId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                answer[0] = responseStr;
            }

            @Override
            public void onFailed() {
                answer[0] = "";
            }
        });
        waitFor(() -> answer[0] != null);
        User user = HttpParser.getUserInfo(answer[0]);
        UserDao.getInstance().insertUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
