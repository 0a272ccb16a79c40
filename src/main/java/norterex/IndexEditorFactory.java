package norterex;

import java.io.File;

/**
 * Interface IndexEditorFactory provides Three-Way IndexEditors.
 */
public interface IndexEditorFactory extends CompareEditorFactory {

   /**
    * Creates a three-way IndexEditor.
    * 
    * @param sessionInfo the file to edit
    * @param local the first version of the file
    * @param remote the second version of the file
    * @param merge the third version of the file
    * @param base the text settings of the first version
    * @param ours the text settings of the second version
    * @param theirs the text settings of the third version
    * @param callback the merge options
    * @return a TaskResult that opens the editor
    * @precondition sessionInfo != null && local != null && remote != null && merge != null && base != null
    *    && ours != null && theirs != null && callback != null
    * @postcondition RESULT != null
    * @throws OperationException if the files could not be loaded
    */
   TaskResult createIndexEditor(ProjectLocation sessionInfo,
                                   File local, File remote, File merge,
                                   TextFileCodec base, TextFileCodec ours, TextFileCodec theirs,
                                   MergeOptions callback)
      throws OperationException;
}
