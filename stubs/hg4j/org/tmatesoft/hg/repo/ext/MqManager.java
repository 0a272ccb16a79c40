package org.tmatesoft.hg.repo.ext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRepository;

/**
 * Stand-in for the hg4j library (not served by any registry): the patch queues of the mq
 * extension, read with hg's own mq commands (enabled for these calls only) on refresh().
 */
public final class MqManager {
    private final HgRepository repository;
    private List<PatchRecord> applied = Collections.emptyList();
    private List<String> queueNames = Collections.emptyList();
    private String activeQueueName = "patches";

    public MqManager(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * Reads the queues, the active one and its applied patches.
     */
    public MqManager refresh() {
        List<String> names = new ArrayList<String>();
        for (String line : lines(mq("qqueue", "--list"))) {
            // The active queue is listed as "name (active)".
            names.add(line.endsWith(" (active)") ? line.substring(0, line.length() - " (active)".length()) : line);
        }
        String active = mq("qqueue", "--active").trim();
        List<PatchRecord> patches = new ArrayList<PatchRecord>();
        for (String name : lines(mq("qapplied"))) {
            patches.add(new PatchRecord(name));
        }
        queueNames = Collections.unmodifiableList(names);
        activeQueueName = active.length() > 0 ? active : "patches";
        applied = Collections.unmodifiableList(patches);
        return this;
    }

    /**
     * The applied patches of the active queue, from the bottom of the stack up, as "hg qapplied"
     * lists them.
     */
    public List<PatchRecord> getAppliedPatches() {
        return applied;
    }

    public List<String> getQueueNames() {
        return queueNames;
    }

    public String getActiveQueueName() {
        return activeQueueName;
    }

    private String mq(String... args) {
        String[] command = new String[args.length + 2];
        command[0] = "--config";
        command[1] = "extensions.mq=";
        System.arraycopy(args, 0, command, 2, args.length);
        return HgProcess.run(repository.getWorkingDir(), command);
    }

    private static List<String> lines(String output) {
        List<String> result = new ArrayList<String>();
        for (String line : output.split("\n")) {
            if (line.trim().length() > 0) {
                result.add(line.trim());
            }
        }
        return result;
    }

    /**
     * A patch of the queue.
     */
    public static final class PatchRecord {
        private final String name;

        PatchRecord(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
