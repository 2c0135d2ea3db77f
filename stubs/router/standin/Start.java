// Host part of the README's start command (not app code): starts the stand-in router, its two
// extenders and the UDP responder on this machine, runs the app under Robolectric (Launch), then ends.
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

	public static void main(String[] args) throws Exception {
		RouterStandIn router = RouterStandIn.start(RouterStandIn.ROUTER_ADDRESS, false, RouterStandIn.ROUTER_SSID);
		RouterStandIn ext2 = RouterStandIn.start(RouterStandIn.EXT2_ADDRESS, true, RouterStandIn.EXT2_SSID);
		RouterStandIn ext3 = RouterStandIn.start(RouterStandIn.EXT3_ADDRESS, true, RouterStandIn.EXT3_SSID);
		UdpResponder udp = UdpResponder.start(ext2, ext3);
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		udp.stop();
		ext3.stop();
		ext2.stop();
		router.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
