package norterex;

/**
 * The reporter call a PathAction replays: setPath, linkPath or deletePath.
 */
enum PathActionType {
    SET_PATH,
    LINK_PATH,
    DELETE_PATH
}
