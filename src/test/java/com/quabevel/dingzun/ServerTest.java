package com.quabevel.dingzun;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the in-process stand-in API server at Constants.SERVER, waiting for replies on
 * the main looper, and users made through the server's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String PASSWORD = "secret123";
    private static final AtomicInteger sPhones = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static final OkHttpClient sClient = new OkHttpClient();

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(Constants.SERVER).getPort());
    }

    /** Runs what is left on the main looper, such as ButterKnife's re-enabling of clicks. */
    @After
    public void idleMainLooper() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits until the app's requests have been answered, then runs their callbacks. */
    protected static void waitForReplies() {
        Dispatcher calls = ((OkHttpClient) HttpRequest.getInstance().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Ends the user's session on the server, lets the list ask for its next page (refused: the app
     * opens login), logs in again and brings the list's end back into view, so the page is asked
     * again. Returns the user with the new session.
     */
    protected static User failNextPageThenAskAgain(RecyclerView rv, User user) {
        Activity a = (Activity) rv.getContext();
        send("DELETE", "logout", user.auth_token);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(a);
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
        User again = logIn(user.cellphone, PASSWORD);
        rv.scrollToPosition(0);
        layout(a);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(a);
        return again;
    }

    /** Lays the activity's window out at 720x1280, so that lists make their rows. */
    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** A cellphone number no other test has used. */
    protected static String newCellphone() {
        return String.format("151%08d", sPhones.incrementAndGet() % 100000000);
    }

    /** Signs a new user up through the server, as the sign-up screen does, without logging in. */
    protected User signUp(String cellphone) {
        post("users/register_token", null, "cellphone", cellphone);
        JsonObject reply = post("users", null, "cellphone", cellphone, "token", server.lastCode(cellphone),
                "password", PASSWORD, "password_confirmation", PASSWORD);
        return new Gson().fromJson(reply.get("data"), User.class);
    }

    /** A new user, logged in in the app. */
    protected User logIn() {
        User user = signUp(newCellphone());
        App.login(user);
        return user;
    }

    /**
     * A new user whose membership runs to 2099, set on the in-process server's state as no endpoint
     * does, logged in in the app with the login reply.
     */
    protected User logInAsMember() {
        String cellphone = newCellphone();
        int id = signUp(cellphone).id;
        try {
            for (Object user : serverList("users")) {
                if ((int) read(user, user.getClass().getDeclaredField("id")) == id) {
                    Field expire = user.getClass().getDeclaredField("vip_expire");
                    expire.setAccessible(true);
                    expire.set(user, "2099-12-31T16:00:00.000Z");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return logIn(cellphone, PASSWORD);
    }

    /** A list in the in-process server's state, such as "users", to change as no endpoint does. */
    protected List<?> serverList(String name) {
        try {
            Object state = read(server, StubServer.class.getDeclaredField("mState"));
            Object data = read(state, state.getClass().getDeclaredField("d"));
            return (List<?>) read(data, data.getClass().getDeclaredField(name));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the server's login endpoint and hands its reply to the app. */
    protected static User logIn(String cellphone, String password) {
        User user = new Gson().fromJson(post("login", null, "cellphone", cellphone, "password", password).get("data"), User.class);
        App.login(user);
        return user;
    }

    private static Object read(Object owner, Field field) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A request to the server outside the app, with the token when one is given. */
    protected static JsonObject send(String method, String path, String token, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(Constants.BASE_URL + path)
                .method(method, method.equals("GET") ? null : body.build());
        if (token != null) {
            request.header(Constants.AUTHORISATION, token);
        }
        try (Response response = sClient.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static JsonObject post(String path, String token, String... form) {
        return send("POST", path, token, form);
    }

    protected static JsonObject get(String path, String token) {
        return send("GET", path, token);
    }
}
