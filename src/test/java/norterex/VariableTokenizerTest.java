package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The command line of an external tool: its variables expand into the arguments it is started
 * with.
 */
class VariableTokenizerTest {

	@Test
	void expandsWholeTokenVariablesIntoArgumentsAndListsIntoSeveral() throws ParseException {
		VariableTokenizer tokenizer = new VariableTokenizer();
		tokenizer.addVariable("file", "/work tree/a b.txt");
		tokenizer.addListVariable("files", Arrays.asList("x", "y"));

		// The double space gives no empty argument, a whole-token variable stays one argument
		// despite its spaces, the list gives one argument per element, and a variable inside a
		// token joins the text around it.
		assertArrayEquals(new String[] {"diff", "/work tree/a b.txt", "x", "y", "--label=/work tree/a b.txt!"},
				tokenizer.splitToArray("diff  ${file} ${files} --label=${file}!"));
	}

	@Test
	void keepsQuotedSpacesInOneArgument() throws ParseException {
		assertEquals(Arrays.asList("open", "two words", "end"), new VariableTokenizer().split("open \"two words\" end"));
	}

	@Test
	void rejectsUnknownUnfinishedAndNestedVariables() {
		VariableTokenizer tokenizer = new VariableTokenizer(Collections.singletonMap("a", "1"));
		// Fails on an unknown name, on a "${" left open and on a "${" inside a name.
		assertThrows(ParseException.class, () -> tokenizer.split("${b}"));
		assertThrows(ParseException.class, () -> VariableTokenizer.expand("x${a", Collections.singletonMap("a", "1")));
		assertThrows(ParseException.class, () -> VariableTokenizer.expand("x${a${a}}", Collections.singletonMap("a", "1")));
	}

	@Test
	void aListVariableOnlyExpandsAsAWholeArgument() {
		VariableTokenizer tokenizer = new VariableTokenizer();
		tokenizer.addListVariable("files", Arrays.asList("x", "y"));
		// A list has no single text to join with "--files=", so it is refused inside a larger
		// token.
		assertThrows(ParseException.class, () -> tokenizer.split("--files=${files}"));
	}
}
