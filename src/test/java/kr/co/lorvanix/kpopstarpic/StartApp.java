package kr.co.lorvanix.kpopstarpic;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches the app through its manifest and plays its Lua scripts from a file of calls,
 * one a line: the arguments of call ("quoted" when they hold spaces), or "wait N" to let N ms pass.
 * mvn test -Dtest=StartApp -Dcalls=calls.txt [-Daction=ACTION] [-Ddata=URI] [-Dextras=k=v,k=v]
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        launch(intent);
        lua.addEventListener(e -> System.out.println("event " + e.get("name") + " " + e.get("data")));

        Pattern token = Pattern.compile("\"([^\"]*)\"|(\\S+)");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            List<Object> args = new ArrayList<>();
            for (Matcher m = token.matcher(line); m.find(); ) args.add(m.group(1) != null ? m.group(1) : m.group(2));
            if (args.isEmpty() || line.startsWith("#")) continue;
            if (args.get(0).equals("wait")) {
                for (long end = System.currentTimeMillis() + Long.parseLong((String) args.get(1)); System.currentTimeMillis() < end; Thread.sleep(20)) idle();
                continue;
            }
            System.out.println("call " + args);
            System.out.println("  -> " + Arrays.toString(call(args.toArray())));
        }
    }
}
