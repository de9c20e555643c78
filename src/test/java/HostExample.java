/*
 * Runs the extension the way an AIR host would, driven by a script of commands. It builds one
 * Robolectric activity, registers it with the activity wrapper and creates the extension context.
 * A few command words act directly on the HMS account, cloud save, the product list or the
 * activity state. Any other line goes to the NativeFunctions function. After each line the main
 * looper is drained and new status events are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdkex.CloudSave;
import com.mellevex.nativeextensions.NativeExtension;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: plays Adobe AIR's part, which no registry serves, under Robolectric. Each line
 * of the file named by -Dcalls is a call; every status event and returned value is printed.
 * Run, with the stand-in game server up: mvn -q test -Dtest=HostExample -Dcalls=src/test/java/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample
{
	/**
	 * Counts every printed line, so the loop can tell whether a command has produced output yet.
	 */
	private final AtomicInteger outputs = new AtomicInteger();
	private FREContext context;

	private void print(String text)
	{
		System.out.println("  " + text);
		outputs.incrementAndGet();
	}

	private final Callback.CloudSaveCallback cloud = new Callback.CloudSaveCallback()
	{
		public void onLoginCallback(int ret, String msg)
		{
			print("cloud login " + ret + " " + msg);
		}

		public void onLoadSuccessful(String data)
		{
			print("cloud load " + data.trim() + " = " + new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
		}

		public void onLoadFailed(int code)
		{
			print("cloud load failed " + code);
		}

		public void onSaveSuccessful()
		{
			print("cloud saved");
		}

		public void onSaveFailed(int code)
		{
			print("cloud save failed " + code);
		}
	};

	@Test
	public void run() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		wrapper.setActivity(activity);
		NativeExtension extension = new NativeExtension();
		extension.initialize();
		context = extension.createContext("");
		FREFunction function = context.getFunctions().get("NativeFunctions");
		int shown = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
		{
			String[] words = line.trim().split("\\s+");
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			int before = outputs.get();
			boolean waits = true;
			switch (words[0])
			{
			case "account":
				HMSAgent.Game.signIn(words[1], words[2]);
				waits = false;
				break;
			case "cloudUrl":
				CloudSave.setURL(words[1]);
				waits = false;
				break;
			case "cloudLogin":
				CloudSave.LoginThird(words[1], words[2], words[3], words[4], words[5], cloud);
				break;
			case "cloudSave":
				CloudSave.Save(words[1], words[2], words[3].getBytes(StandardCharsets.UTF_8), cloud);
				break;
			case "cloudLoad":
				CloudSave.Load(words[1], cloud);
				break;
			case "product":
				ConfigProducts.Item item = new ConfigProducts(activity).getItem(words[1]);
				print(item == null ? "no product " + words[1] : "product " + item.sProductIndex + ","
						+ item.sProductId + "," + item.sProductPrice + "," + item.sProductName);
				break;
			case "STARTED": case "RESTARTED": case "RESUMED": case "PAUSED": case "STOPPED": case "DESTROYED":
				wrapper.fireState(AndroidActivityWrapper.ActivityState.valueOf(words[0]));
				waits = false;
				break;
			default:
				FREObject[] args = new FREObject[words.length];
				for (int i = 0; i < words.length; i++)
					args[i] = words[i].matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(words[i])) : FREObject.newObject(words[i]);
				if (words[0].equals("purchase"))
					args = new FREObject[] {args[0], FREObject.newObject(line.trim().substring(8).trim())};
				FREObject result = function.call(context, args);
				if (result != null)
					print("returned " + result.getAsBool());
				// These three calls answer at once without a later event, so the loop does not
				// wait for output after them.
				waits = !Arrays.asList("initialize", "exitGame", "isVideoAdAvailable").contains(words[0]);
			}
			// The loop body always runs once, so events from a command that does not wait are
			// still shown. A waiting command stops at its first new output or after five seconds.
			long end = System.currentTimeMillis() + 5000;
			do
			{
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				// shown carries over from line to line, so each event is printed exactly once.
				for (; shown < context.events.size(); shown++)
					print("event " + context.events.get(shown)[0] + " " + context.events.get(shown)[1]);
			}
			while (waits && outputs.get() == before && System.currentTimeMillis() < end);
		}
	}
}
