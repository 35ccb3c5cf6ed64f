// Copies the app's source roots (src/main/java and each stubs/<library>/ but stubs/server) into one staged source dir,
// leaving out the paths named in excluded-sources.txt (one path per line, relative to the repo root; '#' starts a
// comment; a path ending in '/' leaves out a whole folder). JDK only: `java Stage.java <repo> <out>`.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Stage {
    public static void main(String[] args) throws IOException {
        Path repo = Paths.get(args[0]).toAbsolutePath().normalize(), out = Paths.get(args[1]);
        Set<String> excluded = new HashSet<>();
        List<String> folders = new ArrayList<>();
        for (String line : Files.readAllLines(repo.resolve("excluded-sources.txt"))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.endsWith("/")) folders.add(line); else if (!line.isEmpty()) excluded.add(line);
        }
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        List<Path> roots = new ArrayList<>(List.of(repo.resolve("src/main/java")));
        if (Files.isDirectory(repo.resolve("stubs"))) try (Stream<Path> s = Files.list(repo.resolve("stubs"))) {
            s.filter(p -> Files.isDirectory(p) && !p.getFileName().toString().equals("server")).sorted().forEach(roots::add);
        }
        int copied = 0, left = 0;
        for (Path root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = repo.relativize(f).toString().replace('\\', '/');
                if (excluded.contains(rel) || folders.stream().anyMatch(rel::startsWith)) { left++; continue; }
                Path to = out.resolve(root.relativize(f));
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                copied++;
            }
        }
        System.out.println("staged " + copied + " source files, " + left + " left out by excluded-sources.txt");
    }
}
