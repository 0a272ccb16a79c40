package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives equal objects the same id, counting from 0 in the order first seen, based on their equals
 * and hashCode.
 */
public class IdInterner
{
    private final Map idMap;
    private int nextId;

    public IdInterner(int expectedIdCount)
	{
        idMap = new HashMap(expectedIdCount);
        nextId = 0;
    }

    /**
     * Also one more than the largest id handed out.
     */
    public int getIdCount()
	{
        return nextId;
    }

    public int[] toIds(LineSequencePair sequence,
            SideAccessor accessor) throws ProgressException
	{
        int[] ids = new int[accessor.countLines(sequence)];
        for (int i = 0; i < ids.length; ++i) {
            Object line = accessor.getLine(sequence, i);
            ids[i] = idOf(line);
        }
        return ids;
    }

    int idOf(Object object)
	{
        Integer id = (Integer)idMap.get(object);
        // The first time an object is seen it takes the next id; for lines a, b, a the ids are 0,
        // 1, 0 and the count is 2.
        if (id == null) {
            id = new Integer(nextId);
            nextId++;
            idMap.put(object, id);
        }
        return id.intValue();
    }
}
