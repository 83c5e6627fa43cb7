/*
 * Holds one battery level sample as two strings, a time and a level, matching one row of a level
 * table. toString is for logging.
 */
package com.norvomex.module.charge.saver.db;

public class BatterySaveInfo{
        public String time;
        public String level;

        public BatterySaveInfo(String time, String level) {
            this.time = time;
            this.level = level;
        }

        @Override
        public String toString() {
            return "BatterySaveInfo{" +
                    "time='" + time + '\'' +
                    ", level='" + level + '\'' +
                    '}';
        }
    }
