/*
 * Tests TempMonitor.requestCpuTemperature by pointing its static paths array at temporary files.
 * The answer arrives on a listener, so request polls until it comes or time runs out. The test
 * expects the first usable reading in path order, scaled to degrees, or null when no file gives
 * one. Because the array is static, restorePaths puts the device list back after each test.
 */
package com.norvomex.module.charge.saver.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class TempMonitorTest {
    private final String[] devicePaths = TempMonitor.paths;
    private final TempMonitor.TempInfo[] answer = new TempMonitor.TempInfo[1];
    private boolean answered;

    @After
    public void restorePaths() {
        TempMonitor.paths = devicePaths;
    }

    @Test
    public void readsTheFirstFileWithAReadingInDegrees() throws Exception {
        // Worked case: the missing path and the file holding 0 are passed over, and 45500 is
        // expected as 45.5, so the later 38 is never used; on its own, 38 is taken as 38 degrees.
        TempMonitor.paths = new String[]{"/no/such/zone", file("0"), file("45500"), file("38")};
        assertEquals(45.5, request().getTemperature(), 0.001);

        TempMonitor.paths = new String[]{file("38")};
        assertEquals(38, request().getTemperature(), 0.001);
    }

    @Test
    public void answersNullWithoutAReadableFile() throws Exception {
        TempMonitor.paths = new String[]{"/no/such/zone", file("hot")};
        assertNull(request());
    }

    private TempMonitor.TempInfo request() throws InterruptedException {
        answered = false;
        TempMonitor.requestCpuTemperature(new TempMonitor.TempListener() {
            @Override
            public void onTemperature(TempMonitor.TempInfo tempInfo) {
                answer[0] = tempInfo;
                answered = true;
            }
        });
        // At most 200 rounds of 10 ms; each round idles the main looper so an answer posted there
        // is delivered.
        for (int i = 0; i < 200 && !answered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answered);
        return answer[0];
    }

    private String file(String text) throws Exception {
        File file = File.createTempFile("temp", null);
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(text + "\n");
        writer.close();
        return file.getPath();
    }
}
