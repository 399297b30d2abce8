package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The stand-in server over HTTP: password login, then /me; a wrong password gives its error code. */
public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] call(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return new Object[]{status, new JsonParser().parse(text).getAsJsonObject()};
    }

    @Test
    public void passwordLoginGivesMeAndWrongPasswordGivesCode() throws Exception {
        Object[] login = call("POST", "/auth/v1/token", null,
                "{\"grant_type\":\"password\",\"username\":\"active@standin.test\",\"password\":\"active123\"}");
        assertEquals(200, login[0]);
        JsonObject token = (JsonObject) login[1];
        Object[] me = call("GET", "/users/v1/me", "Bearer " + token.get("access_token").getAsString(), null);
        assertEquals(200, me[0]);
        assertEquals("active", ((JsonObject) me[1]).get("status").getAsString());
        assertEquals(false, ((JsonObject) me[1]).get("paid").getAsBoolean());

        Object[] wrong = call("POST", "/auth/v1/token", null,
                "{\"grant_type\":\"password\",\"username\":\"active@standin.test\",\"password\":\"nope\"}");
        assertEquals(401, wrong[0]);
        assertEquals("LoginPasswordCombinationIncorrect", ((JsonObject) wrong[1]).get("error").getAsString());
    }
}
