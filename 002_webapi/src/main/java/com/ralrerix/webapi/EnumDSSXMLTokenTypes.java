/*
 * Integer codes for token kinds, laid out in three ranges so that one int can tell them apart.
 * Small control codes run from -1 to 3. Single-character punctuation tokens use the character
 * itself as their code. Named token kinds are numbered 256 plus an offset. All of these are
 * compile-time constants, so Java inlines them into every class that reads them, and changing a
 * value means recompiling those classes.
 */
package com.ralrerix.webapi;

/**
 * Holds only constants, so a class that implements it can use the names without qualification.
 */
public interface EnumDSSXMLTokenTypes {
    /**
     * It is negative, so it sits below every other code here and can never equal a
     * character-valued token.
     */
    public static final int DssXmlTokenTypeEndOfInput = -1;
    public static final int DssXmlTokenTypeReserved = 0;
    public static final int DssXmlTokenTypeError = 1;
    public static final int DssXmlTokenTypeUnknown = 2;
    public static final int DssXmlTokenTypeEmpty = 3;
    /**
     * Each punctuation token equals the character code of its symbol: '!' gives 33 and '~' gives
     * 126. A scanner can therefore use the character it read as the token type without a lookup.
     * All of these values lie between 33 and 126, clear of both the 0–3 codes and the 256 block.
     */
    public static final int DssXmlTokenTypeExclamationPoint = (int) '!';
    public static final int DssXmlTokenTypeNumberSign = (int) '#';
    public static final int DssXmlTokenTypeDollar = (int) '$';
    public static final int DssXmlTokenTypePercent = (int) '%';
    public static final int DssXmlTokenTypeAmpersand = (int) '&';
    public static final int DssXmlTokenTypeLeftParen = (int) '(';
    public static final int DssXmlTokenTypeRightParen = (int) ')';
    public static final int DssXmlTokenTypeAsterisk = (int) '*';
    public static final int DssXmlTokenTypePlusSign = (int) '+';
    public static final int DssXmlTokenTypeComma = (int) ',';
    public static final int DssXmlTokenTypeMinusSign = (int) '-';
    public static final int DssXmlTokenTypeDot = (int) '.';
    public static final int DssXmlTokenTypeFwdSlash = (int) '/';
    public static final int DssXmlTokenTypeColon = (int) ':';
    public static final int DssXmlTokenTypeSemicolon = (int) ';';
    public static final int DssXmlTokenTypeLeftAngleBracket = (int) '<';
    public static final int DssXmlTokenTypeEqualSign = (int) '=';
    public static final int DssXmlTokenTypeRightAngleBracket = (int) '>';
    public static final int DssXmlTokenTypeQuestionMark = (int) '?';
    public static final int DssXmlTokenTypeAtSign = (int) '@';
    public static final int DssXmlTokenTypeLeftSquareBracket = (int) '[';
    public static final int DssXmlTokenTypeRightSquareBracket = (int) ']';
    public static final int DssXmlTokenTypeCaret = (int) '^';
    public static final int DssXmlTokenTypeUnderscore = (int) '_';
    public static final int DssXmlTokenTypeLeftAccolade = (int) '{';
    public static final int DssXmlTokenTypeVerticalBar = (int) '|';
    public static final int DssXmlTokenTypeRightAccolade = (int) '}';
    public static final int DssXmlTokenTypeTilda = (int) '~';
    /**
     * The named kinds start at 256 + 2 = 258, and no constant here takes 256 or 257. Starting
     * above 255 keeps every named kind above any single-byte character code, so a punctuation
     * token and a named kind never share a value.
     */
    public static final int DssXmlTokenTypeLiteral = 256 + 2;
    public static final int DssXmlTokenTypeIdentifier = 256 + 3;
    public static final int DssXmlTokenTypeReserved1 = 256 + 4;
    public static final int DssXmlTokenTypeDoubleQString = 256 + 5;
    public static final int DssXmlTokenTypeInteger = 256 + 6;
    public static final int DssXmlTokenTypeFloat = 256 + 7;
    public static final int DssXmlTokenTypeAttrRef = 256 + 8;
    public static final int DssXmlTokenTypeDimRef = 256 + 9;
    public static final int DssXmlTokenTypeMetricRef = 256 + 10;
    public static final int DssXmlTokenTypeAggMetricRef = 256 + 11;
    public static final int DssXmlTokenTypeFactRef = 256 + 12;
    public static final int DssXmlTokenTypeReportRef = 256 + 13;
    public static final int DssXmlTokenTypeFilterRef = 256 + 14;
    public static final int DssXmlTokenTypeRoleRef = 256 + 15;
    public static final int DssXmlTokenTypeTableRef = 256 + 16;
    public static final int DssXmlTokenTypePromptRef = 256 + 17;
    public static final int DssXmlTokenTypeColumnRef = 256 + 18;
    public static final int DssXmlTokenTypeAttrFormRef = 256 + 19;
    public static final int DssXmlTokenTypeDimFormRef = 256 + 20;
    public static final int DssXmlTokenTypeSimpInfixFun1 = 256 + 21;
    public static final int DssXmlTokenTypeSimpInfixFun2 = 256 + 22;
    public static final int DssXmlTokenTypeSimpPrefixFun = 256 + 23;
    public static final int DssXmlTokenTypeAggFun = 256 + 24;
    public static final int DssXmlTokenTypeRelativeFun = 256 + 25;
    public static final int DssXmlTokenTypeCompareFun = 256 + 26;
    public static final int DssXmlTokenTypeAndFun = 256 + 27;
    public static final int DssXmlTokenTypeOrFun = 256 + 28;
    public static final int DssXmlTokenTypeNotFun = 256 + 29;
    public static final int DssXmlTokenTypeBoolPrefixFun = 256 + 30;
    public static final int DssXmlTokenTypeIntersectFun = 256 + 31;
    /**
     * Reserved1 and Reserved2 take 260 and 288. Each value is written out rather than counted, so
     * removing either would not shift the constants after it.
     */
    public static final int DssXmlTokenTypeReserved2 = 256 + 32;
    public static final int DssXmlTokenTypeInSetFun = 256 + 33;
    public static final int DssXmlTokenTypeBetweenFun = 256 + 34;
    public static final int DssXmlTokenTypeLikeFun = 256 + 35;
    public static final int DssXmlTokenTypeEnhCompareFun = 256 + 36;
    public static final int DssXmlTokenTypeEnhBetweenFun = 256 + 37;
    public static final int DssXmlTokenTypeArrowUp = 256 + 38;
    public static final int DssXmlTokenTypeArrowDown = 256 + 39;
    public static final int DssXmlTokenTypeArrowUpDown = 256 + 40;
    public static final int DssXmlTokenTypeAggFirstInFact = 256 + 41;
    public static final int DssXmlTokenTypeAggLastInFact = 256 + 42;
    public static final int DssXmlTokenTypeKwdTrue = 256 + 43;
    public static final int DssXmlTokenTypeKwdFalse = 256 + 44;
    public static final int DssXmlTokenTypeKwdBreakBy = 256 + 45;
    public static final int DssXmlTokenTypeKwdSortBy = 256 + 46;
    public static final int DssXmlTokenTypeKwdFactID = 256 + 47;
    public static final int DssXmlTokenTypeDateTime = 256 + 48;
    public static final int DssXmlTokenTypeCaseFun = 256 + 49;
    public static final int DssXmlTokenTypeFreeVariable = 256 + 50;
    /**
     * LongNumber is 256 + 51 = 307, and the highest named kind below is ConsolidationRef at 256 +
     * 54 = 310.
     */
    public static final int DssXmlTokenTypeLongNumber = 256 + 51;
    public static final int DssXmlTokenTypeRWMetricRef = 256 + 52;
    public static final int DssXmlTokenTypeCSQLRef = 256 + 53;
    public static final int DssXmlTokenTypeConsolidationRef = 256 + 54;
    /**
     * The bound is 256 + 84 = 340, not the next free value 311. A test of the form type <
     * DssXmlTokenTypeEndOfTypes therefore also lets through 311 to 339, which no constant here
     * names.
     */
    public static final int DssXmlTokenTypeEndOfTypes = 256 + 84;
}
