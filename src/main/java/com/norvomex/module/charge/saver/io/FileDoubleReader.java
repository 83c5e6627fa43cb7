/*
 * Reads the first line of a file and parses it as a Double. A missing file is rethrown as
 * FileNotFoundException, so callers can tell that case apart. An empty file, a line that is not a
 * number, or any other read error prints a trace where one is caught and returns null.
 */
package com.norvomex.module.charge.saver.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class FileDoubleReader {
    private static final String TAG = FileDoubleReader.class.getSimpleName();

    public static Double readDouble(String path) throws FileNotFoundException {
        FileInputStream stream = null;
        try {
            File file = new File(path);
            stream = new FileInputStream(file);

            InputStreamReader ir = new InputStreamReader(stream);

            BufferedReader reader = new BufferedReader(ir);
            // Only the first line is used. Double.parseDouble trims surrounding whitespace, so a
            // line of " 4200 " gives 4200.0.
            String line = reader.readLine();
            reader.close();
            ir.close();
            stream.close();
            // readLine returns null for an empty file, which leads to the final return of null.
            if (line != null) {
                try {
                    return Double.parseDouble(line);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the file when a read fails; after the closes above this does nothing.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }
}
