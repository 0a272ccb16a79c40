package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The project's role of opening editors: it creates the factory of the three-way index editors.
 */
public interface EditorSupport {
    /**
     * viewStore may be null.
     */
    IndexEditorFactoryImpl createIndexEditorFactory(RepositoryRoots roots, @Nullable RepositoryView viewStore);

    EditorSupport asEditor();
}
