/*
 * Checks both directions of Main end to end. Before each test the xdic and tag tables are emptied.
 * A load test writes meltedex.xdic into a temporary directory and runs Main there with no
 * argument. A write test seeds the tables through XdicDAO and runs Main with "r". The test then
 * compares the database or the file against TERMS and TAGS. Results are sorted first, so neither
 * query order nor file order matters.
 */
package kr.meltedex.xdic2db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.meltedex.xdic2db.mybatis.MyBatisConnectionFactory;
import kr.meltedex.xdic2db.xdic.TagVo;
import kr.meltedex.xdic2db.xdic.XdicDAO;
import kr.meltedex.xdic2db.xdic.XdicVo;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs Main in a child JVM, as a user starts it, against the database of mybatis-config.xml.
 */
class MainTest {
    /**
     * Same order as the '|' fields of TERMS, so a term element read from the file flattens into a
     * TERMS-shaped string.
     */
    private static final String[] ATTRIBUTES = {"name", "description", "physicalName", "physicalDescription", "tag"};
    /**
     * Both lists are already in sorted order: "고" sorts before "주" and "공" before "업". So they
     * equal the sorted results only when the contents match.
     */
    private static final List<String> TERMS = List.of("고객|고객 정보|CUST|customer|공통", "주문|주문 내역|ORD|order|업무");
    private static final List<String> TAGS = List.of("공통", "업무");

    /**
     * Uses the same mybatis-config.xml on the class path as the child JVM, so both reach one
     * database.
     */
    private final XdicDAO xdicDAO = new XdicDAO(MyBatisConnectionFactory.getSqlSessionFactory());

    @TempDir
    Path dir;

    @BeforeEach
    void emptyTables() throws Exception {
        // The session is opened with auto-commit, so the deletes are visible to the child JVM.
        // Without them, rows from earlier tests would break the exact-list assertions.
        try (SqlSession session = MyBatisConnectionFactory.getSqlSessionFactory().openSession(true);
                Statement statement = session.getConnection().createStatement()) {
            statement.executeUpdate("DELETE FROM xdic");
            statement.executeUpdate("DELETE FROM tag");
        }
    }

    private Process run(String... args) throws Exception {
        // Launches the same java executable with the test's own class path, so Main and its config
        // resolve as in this JVM.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dsun.stderr.encoding=UTF-8", "-Dstderr.encoding=UTF-8", // the message is Korean: UTF-8 whatever the locale
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        // The temporary directory is the child's working directory, which is where meltedex.xdic
        // is read or written. Stdout is discarded. Stderr stays piped so rejectsAnUnknownOption
        // can read it.
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waiting first means exitValue can be read at once without an
        // IllegalThreadStateException.
        process.waitFor();
        return process;
    }

    /** Makes a term from its five values joined by '|', in the order of ATTRIBUTES. */
    static XdicVo term(String joined) {
        // The limit of -1 keeps trailing empty strings. For example, "a|b|c|d|" still gives five
        // values with an empty tag, instead of four values and an index error at v[4].
        String[] v = joined.split("\\|", -1);
        XdicVo xdicVo = new XdicVo();
        xdicVo.setName(v[0]);
        xdicVo.setDescription(v[1]);
        xdicVo.setPhysicalName(v[2]);
        xdicVo.setPhysicalDescription(v[3]);
        xdicVo.setTag(v[4]);
        return xdicVo;
    }

    /**
     * Each matching row is joined back in ATTRIBUTES order. The second TERMS entry comes back as
     * "주문|주문 내역|ORD|order|업무", which makes it directly comparable with TERMS.
     */
    List<String> terms(XdicVo cond) {
        return xdicDAO.selectXdic(cond).stream().map(t -> String.join("|", t.getName(), t.getDescription(),
                t.getPhysicalName(), t.getPhysicalDescription(), t.getTag())).sorted().toList();
    }

    List<String> tags() {
        // An empty TagVo is used as the condition, so all tags are listed.
        return xdicDAO.selectTag(new TagVo()).stream().map(TagVo::getName).sorted().toList();
    }

    @Test
    void loadsTheFileIntoTheDatabase() throws Exception {
        StringBuilder xml = new StringBuilder("<tm:TermDictionary xmlns:tm=\"http://exerd.com/term-model\" version=\"1.1\">\n");
        for (String term : TERMS) {
            String[] v = term.split("\\|");
            // The cast passes the String array as the varargs array itself, so the five values
            // fill the five %s in order.
            xml.append(String.format("<term name=\"%s\" description=\"%s\" physicalName=\"%s\" physicalDescription=\"%s\" tag=\"%s\"/>\n",
                    (Object[]) v));
        }
        TAGS.forEach(tag -> xml.append("<tag name=\"").append(tag).append("\"/>\n"));
        Files.writeString(dir.resolve("meltedex.xdic"), xml.append("</tm:TermDictionary>"));

        assertEquals(0, run().exitValue());
        assertEquals(TERMS, terms(new XdicVo()));
        assertEquals(TAGS, tags());
    }

    @Test
    void loadsLoneOrAbsentElementsAndValuesAsWritten() throws Exception {
        String root = "<tm:TermDictionary xmlns:tm=\"http://exerd.com/term-model\" version=\"1.1\">\n";
        // The attributes are spread over lines, and description holds a raw newline. The expected
        // row keeps that newline, and TRUE and 1e3 stay plain text.
        Files.writeString(dir.resolve("meltedex.xdic"), root + "<term\n  name=\"TRUE\"\n  description=\"one\ntwo\"\n"
                + "  physicalName=\"고객\" physicalDescription=\"1e3\" tag=\"공통\"/>\n</tm:TermDictionary>");
        assertEquals(0, run().exitValue());
        assertEquals(List.of("TRUE|one\ntwo|고객|1e3|공통"), terms(new XdicVo()));
        // A file without tag elements leaves the tag table empty.
        assertEquals(List.of(), tags());

        Files.writeString(dir.resolve("meltedex.xdic"), root + "<tag name=\"공통\"/>\n</tm:TermDictionary>");
        assertEquals(0, run().exitValue());
        // The term from the first run is still there after loading a file without terms.
        assertEquals(1, terms(new XdicVo()).size());
        assertEquals(List.of("공통"), tags());
    }

    @Test
    void writesTheDatabaseToTheFile() throws Exception {
        TERMS.forEach(term -> xdicDAO.insertXdic(term(term)));
        for (String name : TAGS) {
            TagVo tagVo = new TagVo();
            tagVo.setName(name);
            xdicDAO.insertTag(tagVo);
        }

        assertEquals(0, run("r").exitValue());
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(dir.resolve("meltedex.xdic").toFile()).getDocumentElement();
        assertEquals("tm:TermDictionary", root.getTagName());
        List<String> terms = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        // The "*" argument returns all descendant elements in document order. Any element not
        // named tag is read as a term.
        NodeList children = root.getElementsByTagName("*");
        for (int n = 0; n < children.getLength(); n++) {
            Element child = (Element) children.item(n);
            if (child.getTagName().equals("tag")) {
                tags.add(child.getAttribute("name"));
            } else {
                // getAttribute returns "" for a missing attribute, so an absent value shows up as
                // an empty field.
                terms.add(Arrays.stream(ATTRIBUTES).map(child::getAttribute).collect(Collectors.joining("|")));
            }
        }
        assertEquals(TERMS, terms.stream().sorted().toList());
        assertEquals(TAGS, tags.stream().sorted().toList());
    }

    @Test
    void rejectsAnUnknownOption() throws Exception {
        Process process = run("x");

        assertEquals(1, process.exitValue());
        assertTrue(new String(process.getErrorStream().readAllBytes(), "UTF-8").contains("정확한 옵션을 입력하세요"));
        // The unknown option must fail with exit code 1 before any file is created.
        assertFalse(Files.exists(dir.resolve("meltedex.xdic")));
    }

    @Test
    void selectsOnlyTheTermsThatMatchTheCondition() {
        TERMS.forEach(term -> xdicDAO.insertXdic(term(term)));

        // Only the name is set, so the one match is the second TERMS entry.
        XdicVo xdicVoCond = new XdicVo();
        xdicVoCond.setName("주문");

        assertEquals(List.of(TERMS.get(1)), terms(xdicVoCond));
    }
}
