package norterex;

class GlobSupport {
}
