package stubs;

/**
 * Stand-in for Oracle's INSTR on H2 (registered as the INSTR alias by Database): the position of
 * the n-th occurrence of sub in s, searching from position pos (backwards when pos is negative);
 * 0 when not found, null when an argument is null.
 */
public class OracleFunctions {

	public static Integer instr(String s, String sub) {
		return instr(s, sub, 1, 1);
	}

	public static Integer instr(String s, String sub, Integer pos) {
		return instr(s, sub, pos, 1);
	}

	public static Integer instr(String s, String sub, Integer pos, Integer occurrence) {
		if (s == null || sub == null || pos == null || occurrence == null) {
			return null;
		}
		if (pos == 0 || occurrence < 1) {
			return 0;
		}
		int found = 0;
		if (pos > 0) {
			for (int i = s.indexOf(sub, pos - 1); i >= 0; i = s.indexOf(sub, i + 1)) {
				if (++found == occurrence) {
					return i + 1;
				}
			}
		} else {
			for (int i = s.lastIndexOf(sub, s.length() + pos); i >= 0; i = s.lastIndexOf(sub, i - 1)) {
				if (++found == occurrence) {
					return i + 1;
				}
			}
		}
		return 0;
	}
}
