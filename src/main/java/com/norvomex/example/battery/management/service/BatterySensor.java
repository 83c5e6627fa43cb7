/*
 * Locates the battery's sysfs files once and turns their raw integer readings into SI units. The
 * private constructor probes each quantity's candidate paths and keeps the matching scale factor.
 * The hasXXX methods report whether a path was found, and the getXXX methods read it through
 * AppInfoResolver and multiply by that scale. A read of -1 yields -1, and getTemp, getCapacity,
 * getFullBat and getCharge also return -1 when a needed path is missing. Charge falls back to
 * capacity fraction times full-battery charge when no charge counter exists.
 */
package com.norvomex.example.battery.management.service;

import com.norvomex.example.battery.management.power.AppInfoResolver;

import java.io.File;

public class BatterySensor {

	/**
	 * Created on the first getInstance call; later calls return the same object, so the paths are
	 * probed only once.
	 */
	private static BatterySensor instance = null;

	//////////////////////////////////////////////////////////////////////////////////////////
	//
	//	基础信息查询 - 获取方法见 hasXXX、getXXX
	//
	//////////////////////////////////////////////////////////////////////////////////////////

	public static BatterySensor getInstance() {
		
		if(instance == null) {
			instance = new BatterySensor();
		}
		
		return instance;
	}

	/**
	 * Runs the path probes; the static path and scale arrays declared below are already set here,
	 * because static finals are initialized when the class loads, before any instance exists.
	 */
	private BatterySensor() {
		
		reader = AppInfoResolver.getInstance();

		// There is no break, so when several candidates exist the last one in array order wins;
		// index i keeps each path paired with its scale.
		for(int i=0;i<voltagePaths.length;i++) {
			if(new File(voltagePaths[i]).exists()) {
				voltagePath = voltagePaths[i];
				voltageScale = voltageScales[i];
			}
		}

		for(int i=0;i<currentPaths.length;i++) {
			if(new File(currentPaths[i]).exists()) {
				currentPath = currentPaths[i];
				currentScale = currentScales[i];
			}
		}

		for(int i=0;i<tempPaths.length;i++) {
			if(new File(tempPaths[i]).exists()) {
				tempPath = tempPaths[i];
				tempScale = tempScales[i];
			}
		}

		for(int i=0;i<chargeCounterPaths.length;i++) {
			if(new File(chargeCounterPaths[i]).exists()) {
				chargeCounterPath = chargeCounterPaths[i];
				chargeCounterScale = chargeCounterScales[i];
			}
		}

		for(int i=0;i<capacityPaths.length;i++) {
			if(new File(capacityPaths[i]).exists()) {
				capacityPath = capacityPaths[i];
				capacityScale = capacityScales[i];
			}
		}

		for(int i=0;i<fullBatPaths.length;i++) {
			if(new File(fullBatPaths[i]).exists()) {
				fullBatPath = fullBatPaths[i];
				fullBatScale = fullBatScales[i];
			}
		}
		
	}

	// 允许的所有路径及缩放因子
	private static final String[] voltagePaths = {
		"/sys/class/power_supply/battery/voltage_now",
		"/sys/class/power_supply/battery/batt_vol",
	};
	/**
	 * Parallel to voltagePaths: entry i converts the raw value of path i, so both arrays must stay
	 * the same length or the constructor can throw ArrayIndexOutOfBoundsException.
	 */
	private static final double[] voltageScales = {
		0.000001, // 微伏 -> 伏
		0.001, // 毫伏 -> 伏
	};
	AppInfoResolver reader;
	/**
	 * Stays null when no candidate exists; the has methods test exactly this.
	 */
	String voltagePath;
	double voltageScale;

	private static final String[] currentPaths = {
		"/sys/class/power_supply/battery/current_now",
	};
	private static final double[] currentScales = {
		0.000001, // 微安 -> 安培
	};
	String currentPath;
	double currentScale;

	private static final String[] tempPaths = {
		"/sys/class/power_supply/battery/temp",
		"/sys/class/power_supply/battery/batt_temp",
	};
	private static final double[] tempScales = {
		0.1, // 0.1摄氏度 -> 摄氏度
		0.1, // 0.1摄氏度 -> 摄氏度
	};
	String tempPath;
	double tempScale;

	private static final String[] chargeCounterPaths = {
		"/sys/class/power_supply/battery/charge_counter",
	};
	private static final double[] chargeCounterScales = {
		0.0036, // 微安时 -> 库仑
	};
	String chargeCounterPath;
	double chargeCounterScale;
	
	private static final String[] capacityPaths = {
		"/sys/class/power_supply/battery/capacity",
	};
	private static final double[] capacityScales = {
		0.01, // 百分比 -> 比例
	};
	String capacityPath;
	double capacityScale;
	
	private static final String[] fullBatPaths = {
		"/sys/class/power_supply/battery/full_bat",
	};
	private static final double[] fullBatScales = {
		0.0036, // 微安时 -> 库仑
	};
	String fullBatPath;
	double fullBatScale;


	public boolean hasCurrent() {
		return currentPath != null;
	}

	public double getCurrent() {
		long value = reader.readLong(currentPath);
		
		// A raw -1 is taken as a failed read and passed through unscaled.
		if(value == -1) {
			return -1;
		} else {
			// For example 500000 microamps times 0.000001 gives 0.5 A.
			return value * currentScale;
		}
	}

	public boolean hasTemp() {
		return tempPath != null;
	}

	public double getTemp() {
		if(tempPath == null) {
			return -1;
		}
		
		long value = reader.readLong(tempPath);
		
		if(value == -1) {
			return -1;
		} else {
			// A raw 315 gives 31.5 degrees Celsius.
			return value * tempScale;
		}
	}

	public boolean hasCharge() {
		// True when either a charge counter exists or both inputs of the fallback in getCharge
		// exist.
		return chargeCounterPath != null || (hasFullBat() && hasCapacity());
	}
	
	public double getCharge() {
		if(chargeCounterPath == null) {
			double capacity = getCapacity();
			double fullBat = getFullBat();
			if(capacity < 0 || fullBat < 0) {
				return -1;
			} else {
				// Capacity 0.8 times a full charge of 10800 C gives 8640 C.
				return capacity * fullBat; 
			}
		} else {
			long value = reader.readLong(chargeCounterPath);
			
			if(value == -1) {
				return -1;
			} else {
				// One microamp-hour is 0.0036 C, so a raw 3000000 gives 10800 C.
				return value * chargeCounterScale;
			}
		}
	}

	public boolean hasCapacity() {
		return capacityPath != null;
	}
	
	public double getCapacity() {
		double capacity = -1;
		if (capacityPath != null) {
			long value = reader.readLong(capacityPath);

			if (value != -1) {
				// A raw 85 percent becomes 0.85.
				capacity = value * capacityScale;
			}
		}
		return capacity;
	}
	
	public boolean hasFullBat() {
		return fullBatPath != null;
	}
	
	public double getFullBat() {
		double fullBat = -1;
		if (fullBatPath != null) {
			long value = reader.readLong(fullBatPath);
			
			if(value != -1) {
				fullBat = value * fullBatScale;
			}
		}
		return fullBat;
	}

}
