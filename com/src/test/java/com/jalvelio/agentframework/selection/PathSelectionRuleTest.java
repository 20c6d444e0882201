/*
 * Checks PathSelectionRule, which matches Ant-style patterns (* within one path part, ** across
 * any number of parts) against a file's absolute path and, when the path matches and the optional
 * FileFilter agrees, returns the rule's flags. Files are created in a JUnit temporary folder by
 * file, and rule builds every rule from the same fixed arguments, varying only the pattern and the
 * filter. The last test drives AntPathMatcher directly, where submatch tells whether a folder
 * could lead to a match below it.
 */
package com.jalvelio.agentframework.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.util.file.AntPathMatcher;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ant patterns matched against absolute paths (with their leading separator) by selection rules.
 */
class PathSelectionRuleTest {

  private static final Set<NodeFlag> INCLUDED = EnumSet.of(NodeFlag.INCLUDED);

  @TempDir
  File dir;

  /**
   * Creates the file and any missing parent folders, so both the file and its folders exist on
   * disk.
   */
  private File file(String relative) throws Exception {
    File f = new File(dir, relative);
    f.getParentFile().mkdirs();
    f.createNewFile();
    return f;
  }

  private PathSelectionRule rule(String pattern, FileFilter filter) {
    return new PathSelectionRule(100, "test", null, INCLUDED, pattern, filter);
  }

  @Test
  void filesMatchPatternsOnTheirAbsolutePath() throws Exception {
    // The pattern starts from the temporary folder's absolute path; ** allows any number of
    // folders between a and the .txt file, none included, as a/x.txt shows.
    PathSelectionRule rule = rule(dir.getAbsolutePath() + "/a/**/*.txt", null);
    assertTrue(rule.accept(file("a/b/c/x.txt")));
    assertTrue(rule.accept(file("a/x.txt")));
    assertFalse(rule.accept(file("a/x.doc")));
    assertFalse(rule.accept(file("b/x.txt")));
    assertEquals(INCLUDED, rule.apply(file("a/b/y.txt")));

    // a single "*." part matches at any depth
    PathSelectionRule anywhere = rule("*.txt", null);
    assertTrue(anywhere.accept(file("q/r/z.txt")));
    assertFalse(anywhere.accept(file("q/r/z.doc")));
  }

  @Test
  void foldersMatchOnTheirPartsAndFilesOnTheirFolders() throws Exception {
    // Rejects every folder and keeps only files whose name ends in .txt.
    FileFilter txtOnly = f -> f.isDirectory() ? false : f.getName().endsWith(".txt");
    PathSelectionRule rule = rule(dir.getAbsolutePath() + "/a/*", txtOnly);

    File folder = file("a/b/x.txt").getParentFile();
    // the folder matches but fails the filter: partly selected
    assertEquals(EnumSet.of(NodeFlag.INCLUDED, NodeFlag.PARTIAL),
        rule.apply(new PathSelectionRule.AntParserPath(folder)));
    assertNull(rule.apply(new PathSelectionRule.AntParserPath(file("c/d").getParentFile())));
    // the same through the folder itself
    assertEquals(EnumSet.of(NodeFlag.INCLUDED, NodeFlag.PARTIAL), rule.apply(folder));
    assertNull(rule.apply(file("c/d").getParentFile()));
    // a file is selected through the nearest matching folder above it
    assertEquals(INCLUDED, rule.apply(new PathSelectionRule.AntParserPath(file("a/b/deep/x.txt"))));
    // The same folder with a .doc file fails the filter, so no flags are given.
    assertNull(rule.apply(new PathSelectionRule.AntParserPath(file("a/b/deep/x.doc"))));

    // only folders on the way to a/* may hold a match
    assertTrue(rule.mayApplyToChild(dir));
    // dir/a may hold a/b, so rules must still be consulted below it; dir/c can never hold a match.
    assertTrue(rule.mayApplyToChild(new File(dir, "a")));
    assertFalse(rule.mayApplyToChild(new File(dir, "c")));
  }

  /**
   * ProfiledSelections.isInIncludedPath: is the folder on the way to an included folder?
   */
  @Test
  void submatchFindsAncestorsOfPossibleMatches() {
    // The matcher is told to split on /, so patterns and paths use the same separator on every
    // platform.
    AntPathMatcher matcher = new AntPathMatcher();
    matcher.setPathSeparator("/");
    String[] inclusion = StringUtils.tokenizeToStringArray("/home/*/docs/**", "/");
    for (String path : new String[] {"/home", "/home/ann", "/home/ann/docs", "/home/ann/docs/x/y"}) {
      // The leading slash is cut off and the rest is split on either slash or backslash, giving
      // the parts that submatch compares with the pattern's tokens.
      String pth = path.substring(1);
      // /home is an ancestor of a possible match and /home/ann/docs/x/y lies inside one; submatch
      // accepts both.
      assertTrue(matcher.submatch(inclusion, pth.split("[\\\\/]"), pth), path);
    }
    for (String path : new String[] {"/etc", "/home/ann/music"}) {
      String pth = path.substring(1);
      assertFalse(matcher.submatch(inclusion, pth.split("[\\\\/]"), pth), path);
    }
    // leading separators on the path are ignored, as in ProfiledSelections.isExcludedDir
    assertTrue(matcher.match(inclusion, "//home/ann/docs/a.txt"));
    // /home/ann alone does not match the whole pattern, though submatch accepted it above.
    assertFalse(matcher.match(inclusion, "/home/ann"));
  }
}
