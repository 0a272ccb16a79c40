package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

/**
 * Keyboard accelerator sets for several views, stored as XML; every getter creates its set on
 * first use, so it never returns null.
 */
public final class AcceleratorSettings implements Persistable, ServiceProviders, SettingsComponent, AcceleratorSource {
    private static final LogSink log = LogManager.getLogSink("norterex.accelerators");
    private AcceleratorSet compareAccelerators;
    private AcceleratorSet conflictSolverAccelerators;
    private AcceleratorSet project;
    private AcceleratorSet gitAnnotate;
    private AcceleratorSet indexEditorAccelerators;
    private AcceleratorSet logAccelerators;
    private AcceleratorSet hgLog;
    private KeyStrokeSettings strokes;
    /**
     * Kept for the running application only; they are not written with the accelerators.
     */
    private RemoteRegistry primaryRegistry;
    private RemoteRegistry secondaryRegistry;

    /**
     * Never returns null: read, type, storage or missing-file errors are reported and defaults are
     * returned instead.
     */
    public static AcceleratorSettings load(File file, Set reported) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (reported == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            try {
                // The cast fails with ClassCastException when the file's root is not these
                // settings; that case is reported like a parse error.
                AcceleratorSettings settings = (AcceleratorSettings) XmlUtils.deserializeWithRegistry(
                        XmlUtils.readFile(file), createBindings(), DescriptionErrorHandler.getInstance());
                if (settings != null) {
                    return settings;
                } else {
                    throw new IllegalStateException("@NotNull method must not return null");
                }
            } catch (ClassCastException e) {
                FailureReporter.report(e, file, log, reported);
            } catch (StorageException e) {
                FailureReporter.report(e, file, log, reported);
            } catch (XmlException e) {
                FailureReporter.report(e, file, log, reported);
            } catch (FileNotFoundException e) {
                // A missing file is reported without the reported set, so it is not tracked for
                // duplicate reporting.
                FailureReporter.report(e, file, log);
            }

            // Fall back to defaults when the file could not be read
            AcceleratorSettings defaults = new AcceleratorSettings();
            if (defaults != null) {
                return defaults;
            } else {
                throw new IllegalStateException("@NotNull method must not return null");
            }
        }
    }

    AcceleratorSettings() {
    }

    /**
     * Created lazily because readFrom may leave the field null when the file has no entry for it.
     */
    public AcceleratorSet getCompareAccelerators() {
        if (this.compareAccelerators == null) {
            this.compareAccelerators = new AcceleratorSet();
        }

        AcceleratorSet result = this.compareAccelerators;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public AcceleratorSet getConflictSolverAccelerators() {
        if (this.conflictSolverAccelerators == null) {
            this.conflictSolverAccelerators = new AcceleratorSet();
        }

        AcceleratorSet result = this.conflictSolverAccelerators;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Backed by the logAccelerators field despite the getter's name.
     */
    public AcceleratorSet getSecondaryProvider() {
        if (this.logAccelerators == null) {
            this.logAccelerators = new AcceleratorSet();
        }

        AcceleratorSet result = this.logAccelerators;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public AcceleratorSet getProject() {
        if (this.project == null) {
            this.project = new AcceleratorSet();
        }

        AcceleratorSet result = this.project;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Backed by the gitAnnotate field despite the getter's name.
     */
    public AcceleratorSet getPrimaryProvider() {
        if (this.gitAnnotate == null) {
            this.gitAnnotate = new AcceleratorSet();
        }

        AcceleratorSet result = this.gitAnnotate;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Backed by the indexEditorAccelerators field despite the getter's name.
     */
    public AcceleratorSet getTertiaryProvider() {
        if (this.indexEditorAccelerators == null) {
            this.indexEditorAccelerators = new AcceleratorSet();
        }

        AcceleratorSet result = this.indexEditorAccelerators;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public AcceleratorSet getHgLog() {
        if (this.hgLog == null) {
            this.hgLog = new AcceleratorSet();
        }

        AcceleratorSet result = this.hgLog;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Created on first use and shared by every caller from then on.
     */
    public synchronized RemoteRegistry getPrimaryRegistry() {
        if (this.primaryRegistry == null) {
            this.primaryRegistry = new RemoteRegistry();
        }
        return this.primaryRegistry;
    }

    public synchronized RemoteRegistry getSecondaryRegistry() {
        if (this.secondaryRegistry == null) {
            this.secondaryRegistry = new RemoteRegistry();
        }
        return this.secondaryRegistry;
    }

    /**
     * The key strokes of the log view's actions.
     */
    public KeyStrokeSettings getStrokes() {
        if (this.strokes == null) {
            this.strokes = new KeyStrokeSettings();
        }
        return this.strokes;
    }

    /**
     * The key strokes of the actions; the same as {@link #getStrokes}.
     */
    public KeyStrokeSettings getShortcuts() {
        return getStrokes();
    }

    public void save(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            try {
                // Writes UTF-8 with root element "Accelerators"; load uses the same bindings to
                // read it back.
                XmlUtils.writeFile(XmlUtils.serializeWithRegistry(this, "Accelerators", createBindings()), file, "UTF-8");
            } catch (StorageException e) {
                // Storage errors go to Guard.error rather than out as IOException; only write
                // failures raise IOException.
                Guard.error(e);
            }

        }
    }

    /**
     * Both load and save use these bindings, so a type registered here must exist on both sides or
     * files fail to round trip.
     */
    private static Resolver createBindings() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("AllAccelerators", AcceleratorSettings.class, new AcceleratorSettingsFactory());
        AcceleratorSet.registerAll(builder);
        KeyStrokeSettings.register(builder);
        if (builder != null) {
            return builder;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Fields are written as they are, possibly null; a set never asked for is not created here.
     */
    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Property names must match those in readFrom, or saved sets come back empty.
            writer.writePersistable("compareAccelerators", this.compareAccelerators);
            writer.writePersistable("conflictSolverAccelerators", this.conflictSolverAccelerators);
            writer.writePersistable("gitAnnotate", this.gitAnnotate);
            writer.writePersistable("indexEditorAccelerators", this.indexEditorAccelerators);
            writer.writePersistable("logAccelerators", this.logAccelerators);
            writer.writePersistable("project", this.project);
            writer.writePersistable("hgLog", this.hgLog);
            writer.writePersistable("strokes", this.strokes);
        }
    }

    /**
     * Absent properties read as null, and the getters later turn them into empty sets.
     */
    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.compareAccelerators = (AcceleratorSet) reader.readPersistable("compareAccelerators", null);
            this.conflictSolverAccelerators = (AcceleratorSet) reader.readPersistable("conflictSolverAccelerators", null);
            this.gitAnnotate = (AcceleratorSet) reader.readPersistable("gitAnnotate", null);
            this.indexEditorAccelerators = (AcceleratorSet) reader.readPersistable("indexEditorAccelerators", null);
            this.logAccelerators = (AcceleratorSet) reader.readPersistable("logAccelerators", null);
            this.project = (AcceleratorSet) reader.readPersistable("project", null);
            this.hgLog = (AcceleratorSet) reader.readPersistable("hgLog", null);
            this.strokes = (KeyStrokeSettings) reader.readPersistable("strokes", null);
        }
    }
}
