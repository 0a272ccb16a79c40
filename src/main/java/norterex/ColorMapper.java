package norterex;

/**
 * Gives the foreground color of a branch row in the branch tables; null keeps the default color.
 */
interface ColorMapper {
	RgbColor getColor(BranchInfo branch);
}
