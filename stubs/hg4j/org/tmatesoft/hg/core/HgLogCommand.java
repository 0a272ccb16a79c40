package org.tmatesoft.hg.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRepository;

/**
 * Stand-in for the hg4j library (not served by any registry): lists the changesets of a range of
 * revision numbers with "hg log".
 */
public final class HgLogCommand {
    // Fields end with NUL, file names are split by \x01 and each changeset ends with \x02.
    private static final String TEMPLATE = "{rev}\\x00{node}\\x00{p1rev}\\x00{p2rev}\\x00{p1node}\\x00{p2node}\\x00{manifest.node}\\x00{author}\\x00{date|hgdate}\\x00"
                                           + "{branch}\\x00{join(files, '\\x01')}\\x00{desc}\\x00\\x02";

    private final HgRepository repository;
    private int start = 0;
    private int end = -1;

    public HgLogCommand(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * Limits the command to the revisions from start to end, both included.
     */
    public HgLogCommand range(int start, int end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
        return this;
    }

    /**
     * The changesets of the range, in ascending order of revision; without a range, all of them.
     */
    public List<HgChangeset> execute() {
        String revisions = end < 0 ? "all()" : start + ":" + end;
        String output = HgProcess.run(repository.getWorkingDir(), "log", "--hidden", "-r", revisions, "--template", TEMPLATE);
        List<HgChangeset> result = new ArrayList<HgChangeset>();
        for (String record : output.split("\u0002")) {
            String[] fields = record.split("\u0000", -1);
            if (fields.length < 12) {
                continue;
            }
            String[] date = fields[8].trim().split(" ");
            List<String> files = fields[10].length() == 0 ? new ArrayList<String>() : Arrays.asList(fields[10].split("\u0001"));
            result.add(new HgChangeset(Integer.parseInt(fields[0]), Nodeid.fromAscii(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                                       Nodeid.fromAscii(fields[4]), Nodeid.fromAscii(fields[5]), Nodeid.fromAscii(fields[6]), fields[7],
                                       new HgDate(Long.parseLong(date[0]) * 1000L, Integer.parseInt(date[1])), fields[9], files, fields[11]));
        }
        return result;
    }
}
