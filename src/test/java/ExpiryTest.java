import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A licensed copy whose JAD sets a lifetime of 72 hours, in a JVM of its own.
 */
public class ExpiryTest
{
    @Test
    public void theLifetimeCountsFromTheFirstStartThenEveryMenuIsLocked() throws Exception
    {
        Phone.start("Atatio-Licencee-Name: Acme Phones", "Atatio-Game-Lifetime: 72");
        long firstStart = Settings.getStartTime();
        assertTrue(firstStart > 0);
        Phone.select("About");
        Phone.waitFor("Copyright");
        // 72 hours are 3 days, or 2 whole days once a minute has passed.
        String about = CaveMidlet.COPYRIGHT_TEXT + " Distributed under licence by Acme Phones. Game expires in ";
        assertTrue(Phone.texts().get(1).equals(about + "3 day(s)") || Phone.texts().get(1).equals(about + "2 day(s)"));
        Phone.press("Back");

        // The 72 hours have passed one minute ago.
        Settings.setStartTime(firstStart - 72 * 60 - 1);
        Settings.save();
        Phone.restart();
        assertEquals(Arrays.asList("Expired", "Quit"), Phone.texts());
        Phone.select("Expired");
        Phone.waitFor("Game expires in 0 day(s)");
        Phone.press("Back");
        Phone.waitFor("Expired");
        assertEquals(Arrays.asList("Expired", "Quit"), Phone.texts());
        Phone.select("Quit");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CaveMidlet);
    }
}
