/*
 * Turns typed formula text into trees of Function objects and wraps them in the Equation kinds
 * used for plotting. parseEquations passes each line to parseEquation along with the array it is
 * still filling, so a line can refer to earlier ones through f(n). parseEquation lowercases the
 * text, drops spaces, inserts implicit '*' signs, and then picks a curve kind from the left-hand
 * side. The recursive parseExpressionWithRefs splits on the loosest top-level operator first, then
 * peels off known function names, constants and variable letters. Unparsable pieces are reported
 * through InvalidPartException, and every method is static with no shared state.
 */
package com.cyrovel.plot;

import com.cyrovel.R;
import com.cyrovel.function.AbsFunction;
import com.cyrovel.function.Add;
import com.cyrovel.function.ArcCosFunction;
import com.cyrovel.function.ArcSinFunction;
import com.cyrovel.function.ArcSinhFunction;
import com.cyrovel.function.ArcTanFunction;
import com.cyrovel.function.ArcTanhFunction;
import com.cyrovel.function.CeilFunction;
import com.cyrovel.function.CombinationFunction;
import com.cyrovel.function.ConstantLineCurve;
import com.cyrovel.function.CosineFunction;
import com.cyrovel.function.Cosh;
import com.cyrovel.function.DerivativeFunction;
import com.cyrovel.function.Equation;
import com.cyrovel.function.XYEquation;
import com.cyrovel.function.EulerConstant;
import com.cyrovel.function.Factorial;
import com.cyrovel.function.Floor;
import com.cyrovel.function.Fraction;
import com.cyrovel.function.Function;
import com.cyrovel.function.IsDegreeFunction;
import com.cyrovel.function.IsRadianFunction;
import com.cyrovel.function.ConstantK;
import com.cyrovel.function.LogFunction;
import com.cyrovel.function.ModuloOperation;
import com.cyrovel.function.Constant;
import com.cyrovel.function.Negate;
import com.cyrovel.function.ParametricCurve;
import com.cyrovel.function.PermutationFunction;
import com.cyrovel.function.PiConstant;
import com.cyrovel.function.PolarCurve;
import com.cyrovel.function.Power;
import com.cyrovel.function.MultiplyOperation;
import com.cyrovel.function.Divide;
import com.cyrovel.function.RandomFunction;
import com.cyrovel.function.RoundFunction;
import com.cyrovel.function.ExplicitYCurve;
import com.cyrovel.function.SineFunction;
import com.cyrovel.function.Sinh;
import com.cyrovel.function.SqrtFunction;
import com.cyrovel.function.StepInfinity;
import com.cyrovel.function.AddOperation;
import com.cyrovel.function.SumFunction;
import com.cyrovel.function.TVariable;
import com.cyrovel.function.TanFunction;
import com.cyrovel.function.ToDegreesFunction;
import com.cyrovel.function.ToRadiansFunction;
import com.cyrovel.function.UVariable;
import com.cyrovel.function.VariableX;
import com.cyrovel.function.VariableY;
import com.cyrovel.function.VariableZ;
import com.cyrovel.function.Tanh;
import com.cyrovel.function.Integral;
import com.cyrovel.function.Acosh;
import com.cyrovel.language.StringResources;
import com.cyrovel.math.Numerics;

/**
 * Each parsing level finds an operator or prefix, cuts the string there and recurses on the
 * pieces, so the Function tree mirrors the cut points.
 */
public class ExpressionParser {

    /**
     * Returns the first index of symbol outside all brackets, or -1. A running depth rises on '('
     * and falls on ')'. The symbol test runs before the depth update, so for "f(1,2),3" with ','
     * the result is 6 and the comma inside the brackets is skipped. A ')' with no earlier '('
     * pushes depth below zero and raises invalidBrackets; a leftover '(' only leaves the depth
     * positive, and the result is -1.
     */
    private static int indexOfTopLevel(String input, char symbol) throws InvalidPartException{
        int level=0;
        int i;
        for(i=0;i < input.length();i++){
            if(input.charAt(i) == symbol && level == 0){
                return i;
            }
            if(input.charAt(i) == '('){
                level++;
            }else if(input.charAt(i) == ')'){
                level--;
                if(level < 0)
                    throw new InvalidPartException(StringResources.getString(R.string.invalidBrackets));
            }

        }
        return -1;
    }

    /**
     * Builds one Equation from a user line, or returns null for null or empty text.
     * previousEquations supplies the targets of f(n) references, and plot is handed only to
     * parametric curves.
     */
    public static Equation parseEquation(String text, Equation[] previousEquations, GraphPlot plot) throws InvalidPartException{
		if(text != null && text.length() != 0){
            // Lowercasing must come before insertImplicitMultiply, which only recognises
            // lower-case letters. Removing spaces first lets it see "2 x" as the neighbours "2x".
            text = stripSpaces(text.toLowerCase());
            text = insertImplicitMultiply(text);
            Equation result;

            // When called from parseEquations, this array is the one still being filled, so the
            // slots for this line and all later lines are still null at this point.
            Function[] references = XYEquation.toFunctions(previousEquations);

            // The parametric form needs exactly one ';', with "x=" at the very start and "y="
            // right after the semicolon. Seven characters is the shortest such text, for example
            // "x=t;y=t".
            if(Numerics.countChar(text, ';') == 1){
                int pos = text.indexOf(';');
                if(text.length() < 7 || "x=".equals(text.substring(0, 2)) == false || text.startsWith("y=", pos + 1) == false)
                    throw new InvalidPartException(StringResources.getString(R.string.parametricEquationsFormError));

                // For "x=cos(t);y=sin(t)" the ';' is at index 8, so mainX is the text from 2 up to
                // 8, "cos(t)", and mainY starts at 8+3 = 11, giving "sin(t)".
                String mainX = text.substring(2, pos);
                String mainY =  text.substring(pos + 3, text.length());

                Function x = parseExpressionWithRefs(mainX, references);
                Function y = parseExpressionWithRefs(mainY, references);
                result = new ParametricCurve(x, y, plot);
            }else if(text.indexOf('=') < 0){
                //missing = : function of style y = function

                Function functionY = parseExpressionWithRefs(text, references);
                // A bare expression with no '=' becomes a ConstantLineCurve when isOpaque reports
                // true for the parsed tree. Otherwise it becomes an ExplicitYCurve, the same kind
                // the "y=" form produces.
                if(functionY.isOpaque()){
                    result = new ConstantLineCurve(functionY);
                }else{
                    result = new ExplicitYCurve(functionY);
                }
            }else
            if(text.startsWith("y=")){
                //function of style y = function
                Function functionY = parseExpressionWithRefs(text.substring(2, text.length()), references);
                result = new ExplicitYCurve(functionY);
            }else if(text.startsWith("x=")){//function of style x = function
                Function functionX = parseExpressionWithRefs(text.substring(2, text.length()), references);

                // For "x=", the right side decides the curve. If it mentions y, it is combined
                // with x through the same Add node that binary '-' builds below, and drawn as a
                // ConstantLineCurve. A right side with x but no y is rejected, and one with
                // neither becomes a StepInfinity.
                if(functionX.containsType(VariableY.class)){
                    Function y = new Add(new VariableX(), functionX);
                    result = new ConstantLineCurve(y);
                }else if(functionX.containsType(VariableX.class)){
                    throw new InvalidPartException(StringResources.getString(R.string.rightTermCannotContainX));
                }else
                    result = new StepInfinity(functionX);

            }else if(text.startsWith("r=")){
                // "r=" gives a polar curve of the parsed right side.
                Function functionR = parseExpressionWithRefs(text.substring(2, text.length()), references);
                result = new PolarCurve(functionR);
            }else{
                //no y = or r=, equation of style expression1 = expression2

				int equals = text.indexOf('=');
				// Any other line containing '=' is cut at its first '='. Each side is parsed on
				// its own, and the two are joined by the Add node used for binary '-', so
				// "x^2+y^2=1" becomes a ConstantLineCurve over both sides.
				Function left = parseExpressionWithRefs(text.substring(0, equals), references);
                Function right = parseExpressionWithRefs(text.substring(equals + 1, text.length()), references);

                Function difference = new Add(left, right);
                result = new ConstantLineCurve(difference);
            }

		    return result;
		}
		// Null rather than an exception marks null or empty text; parseEquations stores it in the
		// array unchanged.
		return null;
	}
	
    /**
     * Public entry for a lone expression. It applies the same lowercasing, space removal and '*'
     * insertion as parseEquation, but with no reference table, so "f(1)" skips the reference
     * branch, has no numeric prefix, and is reported as an unparsable part.
     */
    public static Function parseExpression(String function) throws InvalidPartException{
        function = function.toLowerCase();
        function = stripSpaces(function);
        function = insertImplicitMultiply(function);
        return parseExpressionWithRefs(function, null);
    }

    /**
     * Binary operators are tried from loosest to tightest: '+', '-', '*', '/', '^', '%'. Each uses
     * its last top-level occurrence, so chains group to the left: "8-3-1" becomes ("8-3")-"1" and
     * "2^3^2" becomes ("2^3")^"2". Only when no top-level operator is left are brackets, names,
     * constants, letters and numbers tried, so the order of the branches decides the meaning.
     */
    private static Function parseExpressionWithRefs(String function, Function[] referencedFunctions) throws InvalidPartException{
        // The labelled block lets a branch that gives up use "break parsing" to skip the return
        // and reach the final throw, without passing through the catch.
        parsing:
        {
        try{
            function = function.trim();
            int position;
            Function resultingFunction;
            // Because '+' is tested before '-', "a-b+c" splits at '+' into (a-b)+c, and "a+b-c"
            // also splits at '+', into a+(b-c).
            if((position = lastIndexOfTopLevel(function, '+')) != -1){
                resultingFunction = new AddOperation(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position+1), referencedFunctions));
            }else if((position = lastIndexOfTopLevel(function, '-')) != -1){
                /*
                if position is 0 in this case it indicates a negate operation, e.g -x instead of x-y
                 */
                if(position == 0){
                    // A '-' at index 0 is the last top-level minus, so everything after it is
                    // negated as one piece: "-x*2" becomes Negate of "x*2".
                    resultingFunction = new Negate(parseExpressionWithRefs(function.substring(1), referencedFunctions));
                }else {
                    // Binary minus builds an Add node from its two sides, while '+' above builds
                    // an AddOperation.
                    resultingFunction = new Add(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position + 1), referencedFunctions));
                }
            }else if((position = lastIndexOfTopLevel(function, '*')) != -1){
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position+1), referencedFunctions));
            }else if((position = lastIndexOfTopLevel(function, '/')) != -1){
                resultingFunction = new Divide(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position+1), referencedFunctions));
            }else if((position = lastIndexOfTopLevel(function, '^')) != -1){
                resultingFunction = new Power(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position + 1), referencedFunctions));
            }else if((position = lastIndexOfTopLevel(function, '%')) != -1){
                resultingFunction = new ModuloOperation(parseExpressionWithRefs(function.substring(0, position), referencedFunctions), parseExpressionWithRefs(function.substring(position+1), referencedFunctions));
            }else if(function.endsWith("!")){
                // '!' is only checked after all operators, so "3!+1" has already been split at '+'
                // and this branch sees just "3!".
                resultingFunction = new Factorial(parseExpressionWithRefs(function.substring(0, function.length()-1), referencedFunctions));
            }else if(function.startsWith("(") && function.endsWith(")")){
                // Outer brackets are only removed when no top-level operator exists. "(a)+(b)" is
                // split at '+' before reaching here, while "(x+1)" is unwrapped to "x+1".
                resultingFunction = parseExpressionWithRefs(function.substring(1, function.length()-1), referencedFunctions);
            }else if(function.startsWith("sin(") && function.endsWith(")")){
                // Each name(...) branch cuts off the name and the closing bracket by fixed length.
                // "sin(" is 4 characters, so "sin(x+1)" leaves "x+1".
                resultingFunction = new SineFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions));
            }else if(function.startsWith("cos(") && function.endsWith(")")){
                resultingFunction = new CosineFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions));
            }else if(function.startsWith("tan(") && function.endsWith(")")){
                resultingFunction = new TanFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions));
            }else if(function.startsWith("sec(") && function.endsWith(")")){
                // sec, csc and cot are built as 1 divided by cos, sin and tan of the argument, not
                // as node types of their own.
                resultingFunction = new Divide(new Constant(1.0), new CosineFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions)));
            }else if(function.startsWith("csc(") && function.endsWith(")")){
                resultingFunction = new Divide(new Constant(1.0), new SineFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions)));
            }else if(function.startsWith("cot(") && function.endsWith(")")){
                resultingFunction = new Divide(new Constant(1.0), new TanFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions)));
            }else if(function.startsWith("asin(") && function.endsWith(")")){
                resultingFunction = new ArcSinFunction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }else if(function.startsWith("acos(") && function.endsWith(")")){
                resultingFunction = new ArcCosFunction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }else if(function.startsWith("atan(") && function.endsWith(")")){
                resultingFunction = new ArcTanFunction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }
            /*
            hyperbolic functions: sinh, cosh, tanh, asinh, acosh, atanh
             */
            else if(function.startsWith("sinh(") && function.endsWith(")")){
                // "sinh(" never matches the "sin(" test, because the fourth character differs. So
                // the hyperbolic names cannot be captured by the plain trig branches above them.
                Function arg = parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions);
                resultingFunction = new Sinh(arg);
            }else if(function.startsWith("cosh(") && function.endsWith(")")){
                Function arg = parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions);
                resultingFunction = new Cosh(arg);
            }else if(function.startsWith("tanh(") && function.endsWith(")")){
                Function arg = parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions);
                resultingFunction = new Tanh(arg);
            }else if(function.startsWith("asinh(") && function.endsWith(")")){
                Function arg = parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions);
                resultingFunction = new ArcSinhFunction(arg);
            }else if(function.startsWith("acosh(") && function.endsWith(")")){
                Function arg = parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions);
                resultingFunction = new Acosh(arg);
            }else if(function.startsWith("atanh(") && function.endsWith(")")){
                Function arg = parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions);
                resultingFunction = new ArcTanhFunction(arg);
            }
            /*
            angle conversion helper functions: todeg, torad
             */
            else if(function.startsWith("todeg(") && function.endsWith(")")){
                resultingFunction = new ToDegreesFunction(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }else if(function.startsWith("torad(") && function.endsWith(")")){
                resultingFunction = new ToRadiansFunction(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }
            /*
            angle introspection helpers: isdeg, israd
            */
            else if(function.startsWith("isdeg(") && function.endsWith(")")){
                resultingFunction = new IsDegreeFunction(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }else if(function.startsWith("israd(") && function.endsWith(")")){
                resultingFunction = new IsRadianFunction(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }
            else if(function.startsWith("root(") && function.endsWith(")")){
                // root takes the degree first and the radicand second, and becomes
                // radicand^(1/degree). For example, "root(3,8)" gives Power(8, 1/3), which is 2.
                String arg = function.substring(5, function.length()-1);
                String[] sqrtParameters = splitTopLevel(arg, ',', 2);
                resultingFunction = new Power(parseExpressionWithRefs(sqrtParameters[1], referencedFunctions), new Divide(
                        new Constant(1.0), parseExpressionWithRefs(sqrtParameters[0], referencedFunctions)));
            }else if(function.startsWith("sqrt(") && function.endsWith(")")){
                resultingFunction = new SqrtFunction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }else if(function.startsWith("cbrt(") && function.endsWith(")")){
                // cbrt is its argument raised to the constant 1/3.
                resultingFunction = new Power(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions), new Constant(1.0/3.0));
            }else if(function.startsWith("sr(") && function.endsWith(")")){
                // "sr(" is another spelling that builds the same SqrtFunction as "sqrt(".
                resultingFunction = new SqrtFunction(parseExpressionWithRefs(function.substring(3, function.length()-1), referencedFunctions));
            }else if(function.startsWith("log(") && function.endsWith(")")){
                String arg = function.substring(4, function.length()-1);
                // With no top-level comma, log uses base 10, so "log(100)" is LogFunction(10,
                // 100). With one comma the first part is the base, so "log(2,8)" gives
                // LogFunction(2, 8). A second top-level comma makes splitTopLevel reject the
                // arguments.
                if(indexOfTopLevel(arg, ',') == -1){
                    resultingFunction = new LogFunction(new Constant(10.0), parseExpressionWithRefs(arg, referencedFunctions));
                }else {
                    String[] parameters = splitTopLevel(arg, ',', 2);
                    resultingFunction = new LogFunction(parseExpressionWithRefs(parameters[0], referencedFunctions), parseExpressionWithRefs(parameters[1], referencedFunctions));
                }
            }else if(function.startsWith("ln(") && function.endsWith(")")){
                String arg = function.substring(3, function.length()-1);
                if(indexOfTopLevel(arg, ',') == -1){
                    // ln defaults to base e; given two arguments, it builds the same two-argument
                    // LogFunction as log.
                    resultingFunction = new LogFunction(new EulerConstant(), parseExpressionWithRefs(arg, referencedFunctions));
                }else {
                    String[] parameters = splitTopLevel(arg, ',', 2);
                    resultingFunction = new LogFunction(parseExpressionWithRefs(parameters[0], referencedFunctions), parseExpressionWithRefs(parameters[1], referencedFunctions));
                }
            }else if(function.startsWith("abs(") && function.endsWith(")")){
                resultingFunction = new AbsFunction(parseExpressionWithRefs(function.substring(4, function.length()-1), referencedFunctions));
            }else if(function.startsWith("c(") && function.endsWith(")")){
                // c and p each need exactly two top-level arguments, which are passed to the node
                // in the order written.
                String[] parameters = splitTopLevel(function.substring(2, function.length()-1), ',', 2);
                resultingFunction = new CombinationFunction(parseExpressionWithRefs(parameters[0], referencedFunctions), parseExpressionWithRefs(parameters[1], referencedFunctions));
            }else if(function.startsWith("p(") && function.endsWith(")")){
                String[] parameters = splitTopLevel(function.substring(2, function.length()-1), ',', 2);
                resultingFunction = new PermutationFunction(parseExpressionWithRefs(parameters[0], referencedFunctions), parseExpressionWithRefs(parameters[1], referencedFunctions));
            }else if(function.startsWith("d(") && function.endsWith(")")){
                resultingFunction = new DerivativeFunction(parseExpressionWithRefs(function.substring(2, function.length() - 1), referencedFunctions));
            }else if(function.startsWith("i(") && function.endsWith(")")){
                String parameters = function.substring(2, function.length()-1);
                // i(...) takes one to three arguments; parseMultiArgFunction decides how they map
                // onto the Integral node.
                resultingFunction = parseMultiArgFunction(parameters, referencedFunctions);
            }else if(function.startsWith("floor(") && function.endsWith(")")){
                resultingFunction = new Floor(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }else if(function.startsWith("ceil(") && function.endsWith(")")){
                resultingFunction = new CeilFunction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }else if(function.startsWith("round(") && function.endsWith(")")){
                resultingFunction = new RoundFunction(parseExpressionWithRefs(function.substring(6, function.length()-1), referencedFunctions));
            }else if(function.startsWith("frac(") && function.endsWith(")")){
                resultingFunction = new Fraction(parseExpressionWithRefs(function.substring(5, function.length()-1), referencedFunctions));
            }else if(function.startsWith("exp(") && function.endsWith(")")){
                // exp(a) is built as the Euler constant raised to the parsed argument.
                resultingFunction = new Power(new EulerConstant(), parseExpressionWithRefs(function.substring(4, function.length() - 1), referencedFunctions));
            }
            /*
            constants
             */
            else if(function.equals("rnd")){
                // rnd, pi and e are matched only after every name( branch has missed, so "exp(" is
                // handled above and never reaches the e rules.
                resultingFunction = new RandomFunction();
            }else if(function.equals("pi")){
                resultingFunction = new PiConstant();
            }else if(function.startsWith("pi")){
                // A longer string starting with "pi" is read as pi times the rest, so "pix"
                // becomes pi*x.
                resultingFunction = new MultiplyOperation(new PiConstant(), parseExpressionWithRefs(function.substring(2), referencedFunctions));
            }else if(function.equals("e")){
                resultingFunction = new EulerConstant();
            }else if(function.startsWith("e")){
                // The same applies to e: "ex" becomes e*x. "xe" reaches the endsWith branch as
                // x*e, because the e tests run before the x tests.
                resultingFunction = new MultiplyOperation(new EulerConstant(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }else if(function.endsWith("e")){
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(function.substring(0, function.length()-1), referencedFunctions), new EulerConstant());
            }

            /*
           letters
            */
            else if(function.equals("x")){
                // Single letters map to variable nodes. x, t, u and z are matched exactly before
                // any prefix rule runs.
                resultingFunction = new VariableX();
            }else if(function.equals("t")){
                resultingFunction = new TVariable();
            }else if(function.equals("u")){
                resultingFunction = new UVariable();
            }else if(function.equals("z")){
                resultingFunction = new VariableZ();
            }
            else if(function.startsWith("u")){
                // Letter runs are peeled one variable at a time from the front, so "tx" becomes
                // t*x. x and y can also peel from the back, so "kx" reaches the endsWith("x") rule
                // as k*x.
                resultingFunction = new MultiplyOperation(new UVariable(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }else if(function.startsWith("t")){
                resultingFunction = new MultiplyOperation(new TVariable(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }
            else if(function.startsWith("x")){
                resultingFunction = new MultiplyOperation(new VariableX(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }else if(function.endsWith("x")){
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(function.substring(0, function.length()-1), referencedFunctions), new VariableX());
            }else if(function.equals("y")){
                // y is tested only after the x prefix and suffix rules. So "xy" becomes x*y, and
                // "yx" becomes y*x through the endsWith("x") rule.
                resultingFunction = new VariableY();
            }else if(function.startsWith("y")){
                resultingFunction = new MultiplyOperation(new VariableY(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }else if(function.endsWith("y")){
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(function.substring(0, function.length()-1), referencedFunctions), new VariableY());
            }
            else if(function.startsWith("z")){
                resultingFunction = new MultiplyOperation(new VariableZ(), parseExpressionWithRefs(function.substring(1), referencedFunctions));
            }else if(function.endsWith("z")){
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(function.substring(0, function.length()-1), referencedFunctions), new VariableZ());
            }else if(function.equals("k")){
                resultingFunction = new ConstantK();
            }

            /*
            references to previous equations: f(n)
             */
            else if(function.startsWith("f(") && function.endsWith(")") && referencedFunctions != null){
                // f(n) is tried only when a reference table exists. insertImplicitMultiply leaves
                // "f(1)" intact, because no rule adds '*' between a letter and '('.
                try {

                    // The bracket must hold a plain integer; "f(x)" fails parseInt and lands in
                    // the catch below.
                    int index = Integer.parseInt(function.substring(2, function.length()-1)); //1 based index (normal user)

                    // n is 1-based: with three slots, f(1) through f(3) are accepted, while f(0)
                    // or f(4) raise invalidReference.
                    if (index <= 0 || index > referencedFunctions.length) {
                        throw new InvalidPartException(StringResources.getString(R.string.invalidReference) + ": " + function);
                    } else {
                        index--;//converting to 0-based index (computer)
                    }

                    resultingFunction = referencedFunctions[index]; //getting function from 0 based index

                    // An index that is in range can still hold null, and that case has its own
                    // message, separate from an out-of-range index.
                    if(resultingFunction == null){
                        throw new InvalidPartException(StringResources.getString(R.string.referToPreviousEquations));
                    }
                } catch (NumberFormatException e) {
                    // The stack trace is printed, and the failure is reported as an invalid part
                    // that includes the whole f(...) text.
                    e.printStackTrace();
                    throw new InvalidPartException(StringResources.getString(R.string.invalidPart) + ": " + function);
                }
            }
            /*
            SUM function "sum(from,to,expression)
             */
            else if(function.startsWith("sum(") && function.endsWith(")")){
                try{
                    // The bounds must be integer literals. "sum(1,10,x^2)" splits into "1", "10"
                    // and "x^2", and builds SumFunction(x^2, 1, 10). A bound such as "n" fails
                    // parseInt and becomes sumSyntaxError; the expression may contain commas only
                    // inside brackets.
                    String[] parameters = splitTopLevel(function.substring(4, function.length()-1), ',', 3);
                    int from = Integer.parseInt(parameters[0]);
                    int to = Integer.parseInt(parameters[1]);

                    resultingFunction = new SumFunction(parseExpressionWithRefs(parameters[2], referencedFunctions), from, to);
                }catch (NumberFormatException e){
                    throw new InvalidPartException(StringResources.getString(R.string.sumSyntaxError));
                }
            }else if (function.startsWith("sigma(") && function.endsWith(")")){
                try{
                    // sigma( takes the same three arguments and builds the same SumFunction; only
                    // the six-character prefix differs.
                    String[] parameters = splitTopLevel(function.substring(6, function.length()-1), ',', 3);
                    int from = Integer.parseInt(parameters[0]);
                    int to = Integer.parseInt(parameters[1]);

                    resultingFunction = new SumFunction(parseExpressionWithRefs(parameters[2], referencedFunctions), from, to);
                }catch (NumberFormatException e){
                    throw new InvalidPartException(StringResources.getString(R.string.sumSyntaxError));
                }
            }
            /*
            pv(rate, years, payment)
            fv(rate, years, payment)
             */
            else if(function.startsWith("pv(") && function.endsWith(")")){
                // The third argument is the numerator: pv(0.05,2,100) gives 100/1.05^2 =
                // 100/1.1025, which is about 90.70.
                String[] parameters = splitTopLevel(function.substring(3, function.length()-1), ',', 3);

                //payment / ((1 + rate) ^ years)
                resultingFunction = new Divide(parseExpressionWithRefs(parameters[2], referencedFunctions), new Power(new AddOperation(new Constant(1.0), parseExpressionWithRefs(parameters[0], referencedFunctions)), parseExpressionWithRefs(parameters[1], referencedFunctions)));
            }else if(function.startsWith("fv(") && function.endsWith(")")){
                // With the same arguments fv multiplies instead: fv(0.05,2,100) gives 100*1.1025 =
                // 110.25.
                String[] parameters = splitTopLevel(function.substring(3, function.length()-1), ',', 3);

                //x * (1 + rate) ^ years
                resultingFunction = new MultiplyOperation(parseExpressionWithRefs(parameters[2], referencedFunctions), new Power(new AddOperation(new Constant(1.0), parseExpressionWithRefs(parameters[0], referencedFunctions)), parseExpressionWithRefs(parameters[1], referencedFunctions)));
            }
            else if(function.equals("na")){
                // The whole-string names na, q, h, f, g, p and m map to fixed numeric constants.
                // "f" and "p" only reach these tests when the f( and p( branches did not match.
                resultingFunction = new Constant(6.02214179E23);
            }else if(function.equals("q")){
                resultingFunction = new Constant(1.602176462E-19);
            }else if(function.equals("h")){
                resultingFunction = new Constant(6.6260693E-34);
            }else if(function.equals("f")){
                resultingFunction = new Constant(96485.3);
            }else if(function.equals("g")){
                resultingFunction = new Constant(6.67428E-11);
            }else if(function.equals("p")){
                resultingFunction = new Constant(8.854187817E-12);
            }else if(function.equals("m")){
                resultingFunction = new Constant(1.2566E-6);
            }

            else if(isNumericLiteral(function)){
                double value;
                try {
                    // isNumericLiteral only screens characters, so a string like "1.2.3" passes it
                    // and is then rejected here by Double.parseDouble.
                    value = Double.parseDouble(function);
                } catch (NumberFormatException e) {
                    // a lone '.' or '-', or two decimal points
                    break parsing;
                }
                resultingFunction = new Constant(value);
            }else{
                // Otherwise, a leading run of number characters is split off and multiplied by the
                // rest: "3kx" gives 3 times "kx". The split needs at least one number character
                // and at least two characters after it. "3k" (prefix length 1, not below 1) and
                // "kx" (prefix length 0) both go to the final throw.
                int postPos = countNumericPrefix(function);
                if(postPos > 0 && postPos < function.length() - 1 ){
                    Function lhs = parseExpressionWithRefs(function.substring(0, postPos), referencedFunctions);
                    Function rhs = parseExpressionWithRefs(function.substring(postPos), referencedFunctions);
                    resultingFunction = new MultiplyOperation(lhs, rhs);
                }else
                    break parsing;
            }
            return resultingFunction;
        }catch (InvalidPartException e){
            // Only an exception whose part is still empty gets this level's string. The deepest
            // level that catches it records the smallest failing piece, and outer levels rethrow
            // it untouched.
            if(e.isPartEmpty())
                e.setPart(function);
            throw e;
        }
        }
        // unparsable part, thrown outside the try so the part is not filled in
        throw new InvalidPartException(function);
    }

    /**
     * Returns text with symbol placed before index pos; a pos equal to the length appends the
     * symbol at the end.
     */
    private static String insertCharAt(char symbol, int pos, String text){
        String before = text.substring(0, pos);
        String after = text.substring(pos);
        return before + symbol + after;
    }

    /**
     * True for a decimal digit or '.'. A minus sign does not count here, unlike in
     * isNumericLiteral and countNumericPrefix.
     */
    public static boolean isNumberChar(char symbol){
        return "1234567890.".indexOf(symbol) != -1;
    }

    /**
     * Parses the lines in order into one array, and each call sees the equations already stored;
     * this is how f(n) resolves to earlier lines. The first failing line stops the loop, and its
     * 1-based number is attached to the exception before it is rethrown.
     */
    public static Equation[] parseEquations(String[] functionStrings, GraphPlot plot) throws InvalidPartException{
		// The array starts with every slot null and is handed to each parseEquation call while it
		// fills.
		Equation[] equations = new Equation[functionStrings.length];
        for(int i=0;i < functionStrings.length;i++){
            try{
                equations[i] = parseEquation(functionStrings[i], equations, plot);
            }catch (InvalidPartException e){
                e.setPosition(i + 1);  //1 based position
                throw e;
            }
        }

        return equations;
    }

    /**
     * Splits input into exactly noOfParameters pieces at top-level separators. pos <= 0 rejects
     * both a missing separator and one at index 0, so none of the leading pieces can be empty. For
     * example, ("1,10,x^2", ',', 3) gives "1", "10" and "x^2", while "1,,x" fails on the empty
     * second piece.
     */
    private static String[] splitTopLevel(String input, char symbol, int noOfParameters) throws InvalidPartException{
        String[] parameters = new String[noOfParameters];
        int i;

        int pos;

        for(i=0;i < noOfParameters-1;i++){
            pos = indexOfTopLevel(input, symbol);
            if(pos <= 0)
                throw new InvalidPartException(StringResources.getString(R.string.invalidParameters));

            parameters[i] = input.substring(0, pos);
            input = input.substring(pos + 1);
        }



        // Rejects extra arguments, such as "1,2,3" when two are asked for, and an empty last
        // piece, such as the one left by "1,2," when three are asked for.
        if(indexOfTopLevel(input, symbol) != -1 || input.length() <= 0)
            throw new InvalidPartException(StringResources.getString(R.string.invalidParameters));

        parameters[noOfParameters-1] = input;
        return parameters;
    }


    /**
     * Mirror of indexOfTopLevel that scans from the end, so depth rises on ')' and falls on '(',
     * and an '(' with no later ')' raises invalidBrackets. Returning the last occurrence is what
     * gives chained operators their left grouping. The '+' in "a*(b+c)" lies at depth 1, so
     * searching for '+' there returns -1.
     */
    private static int lastIndexOfTopLevel(String input, char symbol) throws InvalidPartException{
        int i;
        int level = 0;
        for(i=input.length()-1;i >= 0;i--){
            if(input.charAt(i) == symbol && level == 0){
                return i;
            }
            if(input.charAt(i) == ')'){
                level++;
            }else if(input.charAt(i) == '('){
                level--;
                if(level < 0)
                    throw new InvalidPartException(StringResources.getString(R.string.invalidBrackets));
            }

        }

        return -1;
    }

    /**
     * The argument count comes from Numerics.countChar over the whole text rather than from a
     * top-level scan, and splitTopLevel then demands that many top-level pieces. One argument
     * gives Integral(0, x, expr), two give Integral(first, x, second), three are passed through in
     * order, and more are rejected.
     */
    private static Function parseMultiArgFunction(String parameters, Function[] referencedFunctions) throws InvalidPartException {
        int noOfParameters = Numerics.countChar(parameters, ',') + 1;
        Function resultingFunction;
        if (noOfParameters == 1) {
            String[] referencedFunctionsMat = splitTopLevel(parameters, ',', noOfParameters);
            resultingFunction = new Integral(new Constant(0.0), new VariableX(), parseExpressionWithRefs(referencedFunctionsMat[0], referencedFunctions));
        } else if (noOfParameters == 2) {
            String[] referencedFunctionsMat = splitTopLevel(parameters, ',', noOfParameters);
            resultingFunction = new Integral(parseExpressionWithRefs(referencedFunctionsMat[0], referencedFunctions), new VariableX(), parseExpressionWithRefs(referencedFunctionsMat[1], referencedFunctions));
        } else if (noOfParameters == 3) {
            String[] referencedFunctionsMat = splitTopLevel(parameters, ',', noOfParameters);
            resultingFunction = new Integral(parseExpressionWithRefs(referencedFunctionsMat[0], referencedFunctions), parseExpressionWithRefs(referencedFunctionsMat[1], referencedFunctions), parseExpressionWithRefs(referencedFunctionsMat[2], referencedFunctions));
        } else {
            throw new InvalidPartException(StringResources.getString(R.string.invalidParameters));
        }
        return resultingFunction;
    }

    /**
     * Removes only the plain space character; other whitespace stays, and parseExpressionWithRefs
     * trims it only at the ends of each piece.
     */
    private static String stripSpaces(String function) {
        return function.replace(" ", "");
    }

    /**
     * True only for the 26 ASCII lower-case letters, which is why the text is lowercased before
     * implicit multiplication.
     */
    public static boolean isLowerLetter(char symbol){
        return "abcdefghijklmnopqrstuvwxyz".indexOf(symbol) != -1;
    }

    /**
     * Inserts '*' where adjacent characters imply a product: number then letter, letter then
     * number, number then '(', ')' then letter or number, and ')('. After an insertion the next
     * step compares the new '*' with the following character, and no rule fires on '*', so each
     * gap gets one sign: "2x(x+1)(x-1)" becomes "2*x(x+1)*(x-1)". No rule covers a letter before
     * '(', so sin( and f( stay intact, while "2e5" becomes "2*e*5".
     */
    private static String insertImplicitMultiply(String function) {
        int i;
        for(i=1;i < function.length();i++){
            char symbol1 = function.charAt(i-1);
            char symbol2 = function.charAt(i);

            if(isNumberChar(symbol1) && isLowerLetter(symbol2)){
                function = insertCharAt('*', i, function);
            }else if(isLowerLetter(symbol1) && isNumberChar(symbol2)){
                function = insertCharAt('*', i, function);
            }else if(isNumberChar(symbol1) && symbol2 == '('){
                function = insertCharAt('*', i, function);
            }else if(symbol1 == ')' && (isLowerLetter(symbol2) || isNumberChar(symbol2))){
                function = insertCharAt('*', i, function);
            }else if(symbol1 == ')' && symbol2 == '('){
                function = insertCharAt('*', i, function);
            }
        }
        return function;
    }

    /**
     * True for 'x', 'y' or a space.
     */
    public static boolean isVariableOrSpace(char symbol){
        return "xy ".indexOf(symbol) != -1;
    }

    /**
     * True when the string is non-empty and every character is a digit, '.' or '-'. Inputs such as
     * "-" or "1.2.3" pass this check and are left to Double.parseDouble.
     */
    private static boolean isNumericLiteral(String str){
        boolean isNumericLiteral;
        if(str == null || str.length() == 0){
            isNumericLiteral = false;
        }else {
            isNumericLiteral = true;
            for (int i = 0; i < str.length(); i++) {
                char symbol = str.charAt(i);
                if (!(symbol >= '0' && symbol <= '9') && symbol != '.' && symbol != '-') {
                    isNumericLiteral = false;
                    break;
                }
            }
        }
        return isNumericLiteral;
    }

    /**
     * Returns how many leading characters are digits, '.' or '-', or -1 for null or empty input.
     */
    private static int countNumericPrefix(String input){
        int i;
        if(input == null || input.length() == 0)
            i = -1;
        else {
            // The loop has no length bound. Its only caller reaches it after isNumericLiteral has
            // failed on the same character set, so a character outside that set is always there to
            // stop it.
            for(i=0;"-.1234567890".indexOf(input.charAt(i)) != -1;i++){}
        }
        return i;
    }

    /**
     * True for '=', 'x', 'y', ')', '+', '-', '*', '/', '^' or a space.
     */
    public static boolean isDelimiter(char symbol){
        return "=xy)+-*/^ ".indexOf(symbol) != -1;
    }

}
