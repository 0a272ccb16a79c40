package norterex;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public final class VariableTokenizer
{
    private static final String END_VARIABLE = "}";
    private static final String START_VARIABLE = "${";

    // Returns a new variable name that's the same as variable except wrapped in the proper syntax.
    public static String wrapVariable(String variable)
    {
        return START_VARIABLE + variable + END_VARIABLE;
    }

    public static Map propertiesToMap(Properties ps)
    {
        Map map = new HashMap();
        Iterator i = ps.keySet().iterator();
        while (i.hasNext())
        {
            Object key = i.next();
            if (! (key instanceof String))
            {
                continue;
            }

            String keyString = (String) key;
            String value = ps.getProperty(keyString);
            if (value == null)
            {
                continue;
            }

            map.put(keyString, value);
        }

        return map;
    }

    public static String expand(String s, Map variables) throws ParseException
    {
        StringBuilder builder = new StringBuilder(s.length());
        int offset = 0;
        for (;;)
        {
            // Text between and after variables is copied unchanged; only "${...}" spans are
            // replaced.
            int beginToken = s.indexOf(START_VARIABLE, offset);
            if (beginToken < 0)
            {
                break;
            }

            if (offset < beginToken)
            {
                builder.append(s.substring(offset, beginToken));
            }

            // The search for "}" starts after "${", so "${}" yields the empty key.
            int endToken = s.indexOf(END_VARIABLE, beginToken + START_VARIABLE.length());
            if (endToken < 0)
            {
                throw new ParseException("Variable expression '" + s.substring(beginToken) + "' not finished!", beginToken);
            }

            String key = s.substring(beginToken + START_VARIABLE.length(), endToken);
            // "${a${b}" would otherwise produce the key "a${b".
            if (key.contains(START_VARIABLE)) // nesting of variables is not allowed
            {
                throw new ParseException("Nested variables are not supported!", beginToken);
            }

            // Only string variables are looked up here; list variables inside larger text are
            // reported as unknown.
            String value = (String) variables.get(key);
            if (value == null)
            {
                throw new ParseException("Unknown variable '" + key + "'!", beginToken);
            }

            builder.append(value);

            // Continue after the closing brace. Example: "x${a}y" with a=1 ends at offset 5 and
            // gives "x1y".
            offset = endToken + END_VARIABLE.length();
        }

        if (offset < s.length())
        {
            builder.append(s.substring(offset));
        }

        return builder.toString();
    }

    /**
     * A name lives in at most one of these two maps; each add method removes it from the other.
     */
    private final Map variables = new HashMap(); // of type String->String
    private final Map listVariables = new HashMap(); // of type String->List

    public VariableTokenizer()
    {
    }

    public VariableTokenizer(Map variables)
    {
        addVariables(variables);
    }

    public void addVariables(Map variables)
    {
        Iterator i = variables.keySet().iterator();
        while (i.hasNext())
        {
            String name = (String) i.next();
            addVariable(name, (String) variables.get(name));
        }
    }

    public void addListVariables(Map listVariables)
    {
        Iterator i = listVariables.keySet().iterator();
        while (i.hasNext())
        {
            String name = (String) i.next();
            addListVariable(name, (List) listVariables.get(name));
        }
    }

    public void addVariable(@NotNull String name, @NotNull String value)
    {
        variables.put(name, value);
        listVariables.remove(name);
    }

    public void addListVariable(@NotNull String name, @NotNull List value)
    {
        // Empty lists are rejected, so a list variable always expands to at least one argument.
        Guard.require(value.size() > 0);

        variables.remove(name);
        // The list is copied, so later changes to the caller's list have no effect.
        listVariables.put(name, new ArrayList(value));
    }

    @NotNull
    public String[] splitToArray(@NotNull String command) throws ParseException
    {
        List args = split(command);

        String[] result = (String[]) args.toArray(new String[args.size()]);

        return result;
    }

    @NotNull
    public List split(@NotNull String command) throws ParseException
    {
        ArrayList args = new ArrayList();
        boolean inBrace = false;
        boolean inQuote = false;
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < command.length(); ++i)
        {
            char c = command.charAt(i);
            // The character just after a double quote: anything but another quote toggles inBrace,
            // during which spaces do not split tokens.
            if (inQuote)
            {
                inQuote = false;
                if (c != '\"')
                {
                    inBrace = ! inBrace;
                }

                // A space right after a quote still ends the token, even when inBrace was just
                // toggled on.
                if (c != ' ')
                {
                    token.append(c);
                }
                else
                {
                    flushToken(token, args);
                }
            }
            else if (c == '\"')
            {
                // The quote itself is dropped; only the following character is looked at.
                inQuote = true;
            }
            else if (c == ' ' && ! inBrace)
            {
                flushToken(token, args);
            }
            else
            {
                token.append(c);
            }
        }

        // Don't forget to flush the last token if any.
        flushToken(token, args);

        return args;
    }

    private void flushToken(StringBuilder token, List args) throws ParseException
    {
        // Empty tokens are never added, so repeated spaces give no empty arguments.
        if (token.length() == 0)
        {
            return;
        }

        String s = token.toString();
        // A token that is exactly one variable may expand to several arguments; mixed text goes
        // through string expansion.
        if (! expandToken(s, args))
        {
            args.add(expand(s, this.variables));
        }
        token.setLength(0);
    }

    private boolean expandToken(String s, List args) throws ParseException
    {
        // lastIndexOf with begin == 0 ensures the token holds only one "${".
        int begin = s.lastIndexOf(START_VARIABLE);
        int end = s.indexOf(END_VARIABLE);
        if (begin < 0 && end < 0)
        {
            args.add(s);
            return true; // no variables
        }

        if (begin != 0)
        {
            return false; // variables not at beginning of string
        }

        // The first "}" must be the last character, so "${a}${b}" is handled by expand instead.
        if (end != s.length() - END_VARIABLE.length())
        {
            return false; // variables not at end of string
        }

        String key = s.substring(START_VARIABLE.length(), end);
        String value = (String) this.variables.get(key);
        if (value != null)
        {
            args.add(value);
            return true;
        }

        List listValue = (List) this.listVariables.get(key);
        if (listValue != null)
        {
            args.addAll(listValue);
            return true;
        }

        // Only a whole-token variable can be a list; an unknown name fails here rather than in
        // expand.
        throw new ParseException("Unknown variable '" + key + "'!", 0);
    }
}
