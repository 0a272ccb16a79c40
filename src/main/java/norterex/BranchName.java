package norterex;

/**
 * Branch name value, compared by its name string only.
 */
public class BranchName {

    /**
     * Taken from the reference of RefName.HEAD.
     */
    public static final BranchName MASTER = RefName.HEAD.getReference();
    
    public static BranchName of(String name) {
        return new BranchName(name);
    }
    
    private final String name;
    
    private BranchName(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BranchName other = (BranchName) obj;
        if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public String getName() {
        return name;
    }
    
    public RefName toRef() {
        return RefName.ofBranchName(getName());
    }
}
