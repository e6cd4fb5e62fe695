/*
 * Copies a term dictionary between the file meltedex.xdic and a database through XdicDAO, picking
 * the direction from the first argument. With no arguments it reads the file as XML, converts it
 * to JSON with org.json, and inserts one record per term element and one per tag element. With "r"
 * it queries terms and tags using empty condition objects, builds a DOM tree under a
 * tm:TermDictionary root, and writes it back to the same file. Any other first argument prints an
 * error and exits with status 1.
 */
package kr.meltedex.xdic2db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kr.meltedex.xdic2db.mybatis.MyBatisConnectionFactory;
import kr.meltedex.xdic2db.xdic.TagVo;
import kr.meltedex.xdic2db.xdic.XdicDAO;
import kr.meltedex.xdic2db.xdic.XdicVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.json.XMLParserConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts the meltedex.xdic term dictionary between its XML file and the database, in either
 * direction.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        System.out.println("EXERD 용어사전2DB 프로젝트");

        // No arguments means import; args[0] is only read in the else branches, so an empty array
        // never reaches equals.
        if (args.length == 0) {
            // args 없으면 기본값
            System.out.println("XML to DB");
            XdicDAO xdicDAO = new XdicDAO(MyBatisConnectionFactory.getSqlSessionFactory());
            StringBuilder xml = new StringBuilder();

            // XML 파일 읽기
            Path path = Paths.get("meltedex.xdic");
            Charset cs = StandardCharsets.UTF_8;
            List<String> list = new ArrayList<>();
            // A read failure is printed and the program exits with status 1.
            try {
                list = Files.readAllLines(path, cs);
            } catch (IOException e) {
                e.printStackTrace();
                System.exit(1);
            }
            // Lines are joined with their line breaks, so text that spans lines stays whole.
            for (String line : list) {
                xml.append(line).append('\n');
            }

            // org.json turns each attribute and child element into a key, which is why term
            // attributes are looked up as keys below. Values are kept as the text the file holds.
            JSONObject jsonObject = XML.toJSONObject(xml.toString(),
                    new XMLParserConfiguration().withKeepStrings(true).withForceList(Set.of("term", "tag")));
            // term and tag are always arrays, empty when the file has none.
            JSONArray termArray = jsonObject.getJSONObject("tm:TermDictionary").optJSONArray("term", new JSONArray());
            JSONArray tagArray = jsonObject.getJSONObject("tm:TermDictionary").optJSONArray("tag", new JSONArray());
            System.out.println(termArray.length());

            // 용어사전에 들어가는 값
            for (int n = 0; n < termArray.length(); n++) {
                XdicVo xdicVo = new XdicVo();
                // Each term element arrives as an object whose keys are its attribute names, so
                // name, description and the rest are read as keys of termObj.
                JSONObject termObj = (JSONObject) termArray.get(n);
                System.out.println(n + " : " + termArray.get(n));

                // A missing key leaves the field unset.
                if (termObj.has("name")) xdicVo.setName(String.format("%s", termObj.get("name")));
                if (termObj.has("description")) xdicVo.setDescription(String.format("%s", termObj.get("description")));
                if (termObj.has("physicalName")) xdicVo.setPhysicalName(String.format("%s", termObj.get("physicalName")));
                if (termObj.has("physicalDescription")) xdicVo.setPhysicalDescription(String.format("%s", termObj.get("physicalDescription")));
                // This is the term's own tag attribute, stored as one text value, separate from
                // the top-level tag elements inserted in the next loop.
                if (termObj.has("tag")) xdicVo.setTag(String.format("%s", termObj.get("tag")));

                // Each insert opens, commits and closes its own session, so if one insert fails
                // partway through, the terms already inserted stay stored.
                xdicDAO.insertXdic(xdicVo);
            }

            // 단어사전에 들어가는 태그
            for (int j = 0; j < tagArray.length(); j++) {
                TagVo tagVo = new TagVo();
                JSONObject tagObj = (JSONObject) tagArray.get(j);
                System.out.println(j + " : " + tagArray.get(j));

                if(tagObj.has("name")) tagVo.setName(String.format("%s", tagObj.get("name")));

                // Tags are inserted only after every term; a failure here leaves all terms stored
                // but only some tags.
                xdicDAO.insertTag(tagVo);
            }

        } else if (args[0].equals("r")) {
            // r이면 호출. XML 파일 만듦
            System.out.println("DB to XML");
            XdicDAO xdicDAO = new XdicDAO(MyBatisConnectionFactory.getSqlSessionFactory());

            // The empty XdicVo is the query condition, and which rows it selects is decided by the
            // Xdic.retrieveXdic mapped statement; the same holds for TagVo and Xdic.retrieveTag.
            XdicVo xdicVoCond = new XdicVo();
            List<XdicVo> xdicVoList = xdicDAO.selectXdic(xdicVoCond);
            TagVo tagVoCond = new TagVo();
            List<TagVo> tagVoList = xdicDAO.selectTag(tagVoCond);

            try {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

                org.w3c.dom.Document doc = docBuilder.newDocument();
                doc.setXmlStandalone(true);

                // The root keeps the tm prefix, and the xmlns:tm attribute below declares it, so
                // the written root matches the tm:TermDictionary key the import looks up.
                org.w3c.dom.Element tm = doc.createElement("tm:TermDictionary"); // 최상위 객체
                doc.appendChild(tm);
                tm.setAttribute("xmlns:tm", "http://exerd.com/term-model");
                tm.setAttribute("version", "1.1");

                for (XdicVo item : xdicVoList) {
                    // 자식 생성
                    org.w3c.dom.Element term = doc.createElement("term");
                    tm.appendChild(term);
                    // Attribute names match the keys the import reads, so a file written here can
                    // be loaded again by the default mode.
                    term.setAttribute("name", item.getName());
                    term.setAttribute("description", item.getDescription());
                    term.setAttribute("physicalName", item.getPhysicalName());
                    term.setAttribute("physicalDescription", item.getPhysicalDescription());
                    term.setAttribute("tag", item.getTag());
                }

                // Tag elements come after all term elements, in the order the query returned them.
                for (TagVo item : tagVoList) {
                    // 자식 생성
                    org.w3c.dom.Element tag = doc.createElement("tag");
                    tm.appendChild(tag);
                    tag.setAttribute("name", item.getName());
                }

                // XML Document를 파일에 저장
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // indent-amount is a serializer-specific property; with INDENT on, each nesting
                // level is indented four spaces.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                DOMSource source = new DOMSource(doc);
                // This overwrites meltedex.xdic, the same file the default mode reads.
                try (FileOutputStream out = new FileOutputStream(new File("meltedex.xdic"))) {
                    StreamResult result = new StreamResult(out);
                    transformer.transform(source, result);
                }

                System.out.println("=========END=========");
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        } else {
            System.err.println("정확한 옵션을 입력하세요");
            System.exit(1);
        }
    }
}
