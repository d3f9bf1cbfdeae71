/**
 * Direction codes and the CS value, used unqualified by implementing classes.
 */
public interface Common {

	int DOWN=0;
	int LEFT=1;
	int RIGHT=2;
	int UP=3;
	int CS=48;
}
