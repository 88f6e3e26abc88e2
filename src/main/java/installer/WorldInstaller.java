package installer;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs after the map archive was unpacked into worldsPath and makes that folder a world the game
 * lists: level.dat must stand at its top. When the archive holds the world inside a folder (for
 * example MyMap/level.dat), that folder's contents move up and the emptied folder is removed. A
 * folder that is already there from an earlier install takes the new files in, as the unpacking did.
 */
public class WorldInstaller {
    private final String zipPath;
    private final String worldsPath;

    public WorldInstaller(String zipPath, String worldsPath) {
        this.zipPath = zipPath;
        this.worldsPath = worldsPath;
    }

    public void install() throws IOException {
        String levelDat = null;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                String name = entries.nextElement().getName();
                if (name.equals("level.dat") || name.endsWith("/level.dat")) {
                    levelDat = name;
                    break;
                }
            }
        }
        if (levelDat == null) {
            throw new IOException("No level.dat in " + zipPath);
        }
        File world = new File(worldsPath);
        File folder = new File(world, levelDat).getParentFile();
        if (folder.equals(world)) {
            return;
        }
        moveInto(folder, world);
    }

    private static void moveInto(File folder, File target) throws IOException {
        for (File child : folder.listFiles()) {
            File moved = new File(target, child.getName());
            if (child.isDirectory() && moved.isDirectory()) {
                moveInto(child, moved);
            } else if (!child.renameTo(moved)) {
                throw new IOException("Can not move " + child);
            }
        }
        folder.delete();
    }
}
