// Stand-in for dalvik.system.DexFile under Robolectric (plugin discovery in PluginsMap):
// entries() lists the class names of the compiled classes directory instead of reading a dex file.
package com.sdk.stub.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ANCHOR = "com/sdk/platform/core/PluginsMap.class";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        URL url = ShadowDexFile.class.getClassLoader().getResource(ANCHOR);
        String file = new File(url.toURI()).getPath();
        Path root = new File(file.substring(0, file.length() - ANCHOR.length())).toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            List<String> names = paths.map(p -> root.relativize(p).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }
}
