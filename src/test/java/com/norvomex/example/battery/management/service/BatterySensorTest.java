package com.norvomex.example.battery.management.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import com.norvomex.example.battery.management.power.AppInfoResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BatterySensorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readLongAnswersTheFilesNumberOrMinusOne() throws Exception {
        File file = folder.newFile("voltage_now");
        Files.write(file.toPath(), "3800000\n".getBytes());

        assertEquals(3800000, AppInfoResolver.getInstance().readLong(file.getPath()));
        assertEquals(-1, AppInfoResolver.getInstance().readLong(file.getPath() + "_missing"));
    }

    @Test
    public void answersMinusOneWhereTheDeviceExposesNothing() {
        assumeFalse(new File("/sys/class/power_supply/battery").exists());
        BatterySensor sensor = BatterySensor.getInstance();

        assertFalse(sensor.hasCharge());
        assertEquals(-1, sensor.getCurrent(), 0);
        assertEquals(-1, sensor.getTemp(), 0);
        assertEquals(-1, sensor.getCharge(), 0);
        assertEquals(-1, sensor.getCapacity(), 0);
    }
}
