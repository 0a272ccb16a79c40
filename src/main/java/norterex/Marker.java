package norterex;

class Marker {
}
