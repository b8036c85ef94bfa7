/* Host stand-in: the dex of the installed APK, which ARouter scans for its route classes. Robolectric has no dex,
 * so this shadow of dalvik.system.DexFile lists the classes found in the directories of the test classpath. */
package com.ralvalor.host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Implements(DexFile.class)
public class ShadowDexFile {
    private final List<String> classNames = new ArrayList<>();

    @Implementation
    protected void __constructor__(String fileName) {
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : path.split(File.pathSeparator)) {
            File dir = new File(entry);
            if (dir.isDirectory()) {
                scan(dir, "");
            }
        }
    }

    private void scan(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file, prefix + name + ".");
            } else if (name.endsWith(".class")) {
                classNames.add(prefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames);
    }

    @Implementation
    protected void close() {
    }
}
