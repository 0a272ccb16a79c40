package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class ConflictOptionsPanel implements PageContent {
  private final FileFieldControl commandField;
  private final EditableTextField variablesField;
  private Set variables;

  /**
   * The executables filter is only set on Windows; other platforms get no filter.
   */
  public static FileResolver createFileDialogSettings() {
    PathList execFilter = null;
    if(Platform.isWindows()) {
      execFilter = new PathList("Executables (*.exe, *.bat)", "*.exe;*.bat");
    }

    return ItemFactory.createItem(execFilter, null, Application.getSelectFileTitle());
  }

  public ConflictOptionsPanel(Set variables, String commandLabel, Context context, Composite parent) {
    if(variables==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(commandLabel==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(context==null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      this.variables = variables;
      this.commandField = FileFieldControl.create(commandLabel, createFileDialogSettings(), context, parent);
      ((TextEntryField)this.commandField.getTextField()).setWidth(20);
      this.variablesField = new EditableTextField(SolverOptionSets.argumentsLabel(), "Variables", parent);
    }
  }

  /**
   * For the arguments field, each required variable's encoded name must occur somewhere in the
   * text as a plain substring; the first one missing fails validation. The check is skipped when
   * no variables are required.
   */
  public void validate(BaseControl panel) throws ActionAbortException {
    if(panel==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      if(panel==this.commandField.getTextField()) {
        if(this.commandField.isEnabled() && this.commandField.getValue() == null) {
          throw new ActionAbortException(SolverOptionSets.commandHint());
        }
      } else if(panel==this.variablesField.getTextField() && this.variables.size()>0) {
        String args = this.variablesField.getText();
        if(args==null) {
          throw new ActionAbortException(SolverOptionSets.argumentsHelp(this.variables.size()));
        }

        for(NamedValue key :(Set<NamedValue>)this.variables) {
          if(!args.contains(key.getEncodedName())) {
            throw new ActionAbortException(SolverOptionSets.requiredVariablesMessage(this.variables));
          }
        }
      }

    }
  }

  /**
   * Replaces the variables that the arguments must contain.
   */
  public void setKeys(Set keys) {
    if(keys==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.variables = keys;
  }

  /**
   * Gives the command's browse button the size that the group agrees on.
   */
  public void addButton(SizeGroup sizeGroup) {
    sizeGroup.add(this.commandField.getBrowseButton());
  }

  public FileFieldControl getCommandField() {
    return this.commandField;
  }

  public EditableTextField getVariablesField() {
    return this.variablesField;
  }

  public void setEnabled(boolean enabled) {
    this.commandField.setEnabled(enabled);
    this.variablesField.setEnabled(enabled);
  }

  /**
   * getParameters never returns null, so the arguments field receives "" for a starter without
   * parameters.
   */
  public void load(FileStarter starter) {
    this.commandField.setValue(starter.getCommand());
    this.variablesField.setValue(starter.getParameters());
  }

  public void setValues(String command, String parameters) {
    this.commandField.setValue(command);
    this.variablesField.setValue(parameters);
  }

  public void save(FileStarter starter) {
    starter.setCommand(this.commandField.getValue());
    starter.setParameters(this.variablesField.getText());
  }

  public void addListeners(ButtonRegistry panel) {
    panel.register(this.commandField.getTextField(), this);
    panel.register(this.variablesField.getTextField(), this);
  }

  public void bindSettings(MnemonicAssigner settings) {
    this.commandField.applyTo(settings);
    this.variablesField.bindSettings(settings);
  }

  /**
   * Same substring rule as validate, but the DialogException names the field to focus along with a
   * message and a hint.
   */
  public void validateVariables(Set required) throws DialogException {
    if(this.commandField.getValue() == null) {
      throw new DialogException(this.commandField.getTextField(), SolverOptionSets.commandEmptyMessage(), SolverOptionSets.commandHint());
    } else {
      String args = this.variablesField.getText();
      if(args == null) {
        throw new DialogException(this.variablesField.getTextField(), SolverOptionSets.argumentsEmptyMessage(), SolverOptionSets.argumentsHelp(required.size()));
      } else {
        for(NamedValue key : (Set<NamedValue>)required) {
          if(!args.contains(key.getEncodedName())) {
            throw new DialogException(this.variablesField.getTextField(), SolverOptionSets.missingArgumentMessage(), SolverOptionSets.requiredVariablesMessage(required));
          }
        }

      }
    }
  }

  /**
   * The first variable is always written first. A null entry in codeList calls refreshDirty
   * instead of adding a variable, so order and null placement matter.
   */
  public void addVariableButtons(Shell shell, NamedValue fileError, NamedValue... codeList) {
    if(shell==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(fileError==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      MenuBuilder waypointFile = new MenuBuilder(false, shell);
      fileError.writeTo(waypointFile, this.variablesField);

      for(NamedValue key : codeList) {
        if(key!=null) {
          key.writeTo(waypointFile, this.variablesField);
        } else {
          waypointFile.refreshDirty();
        }
      }

      this.variablesField.setText(waypointFile.getMenu());
    }
  }
}
