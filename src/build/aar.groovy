// AARs + aapt v1 + Robolectric config, inside one `mvn test`.
// Runs as gmavenplus:execute in phase initialize; that mojo makes Maven resolve the TEST class path first.
//  1. every resolved artifact of type aar: unzip classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt
//     to target/aar/<groupId>/<artifactId>-<version>/ (once), then point the artifact at classes.jar with the jar
//     handler, so kotlin, javac and surefire put it on their class paths;
//  2. naive manifest merge (AAR <application> children + permissions) -> target/merged/AndroidManifest.xml;
//  3. aapt v1: app res + every AAR res -> target/resources.ap_, R.java for the app package and the extra app
//     packages (--extra-packages, same ids), R.txt; then a slim R.java per AAR package from its R.txt;
//  4. com/android/tools/test_config.properties in target/test-classes, so Robolectric loads resources.ap_.
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.plugin.MojoExecutionException

def t0 = System.currentTimeMillis()
def basedir = project.basedir
def target = new File(project.build.directory)
def prop = { String k, String dflt -> session.userProperties[k] ?: project.properties[k] ?: dflt }
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def A = 'http://schemas.android.com/apk/res/android'
def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def parseXml = { File f -> dbf.newDocumentBuilder().parse(f) }
def manifestPackage = { File f -> parseXml(f).documentElement.getAttribute('package') }
def elements = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == 1 } }

// AARs are built for aapt2; aapt v1 (Debian) rejects some of what is in their res/:
//  values: <id name="x"/>                           -> <item type="id" name="x"/>
//  values: <attr format="dimension" name="android:y"/> (framework attr re-declared with a format) -> format dropped
//  other xml: forward references "@id/x" to an id declared later in the file -> "@+id/x"
//  values: <dimen name="d">30%</dimen> (aapt2 allows a fraction in a dimen) -> <item type="dimen" format="fraction">
//  values: <macro name="m">v</macro> (aapt2 only, material >= 1.6) -> removed, "@macro/m" replaced by v everywhere
def sanitizeForAapt1 = { File res ->
    def files = (res.listFiles()?.findAll { it.isDirectory() } ?: []).collectMany { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') } }
    def macros = [:]
    def macroTag = ~/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/
    files.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        def s = f.getText('UTF-8')
        def m = macroTag.matcher(s)
        while (m.find()) macros[m.group(1)] = m.group(2).trim()
        if (s.contains('<macro')) f.setText(s.replaceAll(macroTag, ''), 'UTF-8')
    }
    def expand = { String s -> 5.times { s = s.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all } }; s }
    files.each { f ->
        def orig = f.getText('UTF-8')
        def s = (macros && orig.contains('@macro/')) ? expand(orig) : orig
        if (f.parentFile.name.startsWith('values')) {
            s = s.replaceAll(/<id(\s)/, '<item type="id"$1').replace('</id>', '</item>')
                 .replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
                 .replaceAll(/<attr\b[^>]*name="android:[^"]*"[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
        } else {
            s = s.replace('"@id/', '"@+id/')
        }
        if (s != orig) f.setText(s, 'UTF-8')
    }
}
def unzip = { File zip, File dir ->
    def z = new ZipFile(zip)
    try {
        z.entries().findAll { !it.directory }.each { e ->
            def n = e.name
            if (n in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || n.startsWith('res/') || n.startsWith('assets/')
                    || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                def out = new File(dir, n)
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << z.getInputStream(e) }
            }
        }
    } finally { z.close() }
}

// ---- 1. AARs ----
def aars = []               // [pkg, dir]; in class-path order, i.e. dependents before their dependencies
def extraArtifacts = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def aar = a.file
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    def stampText = "${aar.path} ${aar.length()} ${aar.lastModified()} v6"
    if (!stamp.exists() || stamp.text != stampText) {
        dir.deleteDir(); dir.mkdirs()
        unzip(aar, dir)
        sanitizeForAapt1(new File(dir, 'res'))
        stamp.text = stampText
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${lib.name - '.jar'}", a.versionRange,
                a.scope, 'jar', null, jarHandler)
        x.file = lib
        extraArtifacts << x
    }
    def mf = new File(dir, 'AndroidManifest.xml')
    aars << [mf.exists() ? manifestPackage(mf) : '', dir]
}
project.artifacts.addAll(extraArtifacts)

// ---- 2. manifest merge (naive: no tools:replace, no placeholders but ${applicationId}) ----
def appManifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appPackage = manifestPackage(appManifest)
def merged = new File(target, 'merged'); merged.deleteDir(); merged.mkdirs()
def mergedManifest = new File(merged, 'AndroidManifest.xml')
def doc = parseXml(appManifest)
if (prop('android.mergeManifests', 'true') == 'true') {
    def root = doc.documentElement
    def appEl = elements(root).find { it.tagName == 'application' }
    def seen = new HashSet<String>()
    (elements(root) + elements(appEl)).each { seen << it.tagName + ' ' + it.getAttributeNS(A, 'name') }
    aars.each { pkg, dir ->
        def mf = new File(dir, 'AndroidManifest.xml')
        if (!mf.exists()) return
        def top = elements(parseXml(mf).documentElement)
        def lib = top.find { it.tagName == 'application' }
        (top.findAll { it.tagName == 'uses-permission' }.collect { [root, it] } +
                (lib ? elements(lib).collect { [appEl, it] } : [])).each { parent, el ->
            if (el.getAttributeNS('http://schemas.android.com/tools', 'node') == 'remove') return
            def name = el.getAttributeNS(A, 'name')
            if (name.startsWith('.')) el.setAttributeNS(A, 'android:name', pkg + name)
            if (!seen.add(el.tagName + ' ' + el.getAttributeNS(A, 'name'))) return
            def copy = doc.importNode(el, true)
            def fix
            fix = { e ->
                (0..<e.attributes.length).collect { e.attributes.item(it) }.each { at ->
                    if (at.value.contains('${applicationId}')) at.value = at.value.replace('${applicationId}', appPackage)
                }
                elements(e).each { fix(it) }
            }
            fix(copy)
            parent.appendChild(copy)
        }
    }
}
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(mergedManifest))
def assets = new File(merged, 'assets'); assets.mkdirs()
([new File(basedir, 'src/main/assets')] + aars.collect { new File(it[1], 'assets') }.reverse()).each { d ->
    if (!d.isDirectory()) return
    d.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def to = new File(assets, d.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs(); to.bytes = f.bytes
    }
}

// ---- 3. aapt v1 ----
def framework = prop('android.framework', '/usr/share/android-framework-res/framework-res.apk')
if (!new File(framework).exists() && framework.count(':') >= 2) {   // Maven coordinates, e.g. android-all 14
    def repo = session.container.lookup(org.eclipse.aether.RepositorySystem)
    def req = new org.eclipse.aether.resolution.ArtifactRequest(
            new org.eclipse.aether.artifact.DefaultArtifact(framework), project.remoteProjectRepositories, null)
    framework = repo.resolveArtifact(session.repositorySession, req).artifact.file.path
}
def rDir = new File(target, 'generated-sources/r'); rDir.deleteDir(); rDir.mkdirs()
def symDir = new File(target, 'aapt'); symDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def appPackages = [appPackage] + prop('android.extraPackages', '').split(/[:,\s]+/).findAll { it }
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', mergedManifest.path,
           '-I', framework, '-A', assets.path, '-F', apk.path, '-m', '-J', rDir.path, '--output-text-symbols', symDir.path]
if (appPackages.size() > 1) cmd += ['--extra-packages', appPackages.drop(1).join(':')]
([new File(basedir, 'src/main/res')] + aars.collect { new File(it[1], 'res') }).each { if (it.isDirectory()) cmd += ['-S', it.path] }
def proc = cmd.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) {
    throw new MojoExecutionException("aapt failed (${proc.exitValue()}):\n${err}\n${out}\ncommand: ${cmd.join(' ')}")
}
project.addCompileSourceRoot(rDir.path)

// R classes of the AAR packages: only the symbols each library lists in its R.txt, with the app's ids
def ids = [:]
def line = ~/^(int(?:\[\])?) (\w+) (\w+) (.*)$/
new File(symDir, 'R.txt').eachLine { l -> def m = line.matcher(l); if (m.matches()) ids[m.group(2) + ' ' + m.group(3)] = [m.group(1), m.group(4)] }
def libSymbols = [:].withDefault { new TreeMap<String, TreeMap<String, String>>().withDefault { new TreeMap<String, String>() } }
aars.each { pkg, dir ->
    def rtxt = new File(dir, 'R.txt')
    // a package whose R.java the sources already hold keeps that file (androidx.recyclerview)
    if (!pkg || pkg in appPackages || !rtxt.exists() || new File(basedir, "src/main/java/${pkg.replace('.', '/')}/R.java").exists()) return
    rtxt.eachLine { l ->
        def m = line.matcher(l)
        if (!m.matches()) return
        def v = ids[m.group(2) + ' ' + m.group(3)]
        if (v) libSymbols[pkg][m.group(2)][m.group(3)] = "public static ${v[0]} ${m.group(3)} = ${v[1]};"
    }
}
libSymbols.each { pkg, types ->
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n"
        types.each { type, fields ->
            w << "  public static final class ${type} {\n"
            fields.values().each { w << "    " << it << "\n" }
            w << "  }\n"
        }
        w << "}\n"
    }
}

// ---- 4. Robolectric: binary resources from resources.ap_ ----
def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools'); cfgDir.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = mergedManifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_merged_assets'] = assets.absolutePath
props['android_custom_package'] = appPackage
new File(cfgDir, 'test_config.properties').withWriter { props.store(it, 'written by src/build/aar.groovy') }

log.info("android: ${aars.size()} AARs on the class path, R for ${appPackages} + ${libSymbols.size()} AAR packages, " +
        "${apk.name} ${apk.length()} bytes (framework ${new File(framework).name}), ${System.currentTimeMillis() - t0} ms")
