package norterex;

/**
 * Source of the options a window's menus are built with, handed to the menu builders.
 */
public interface OptionsProvider {
}
