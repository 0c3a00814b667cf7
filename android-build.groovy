// Android build step for a plain Maven project (see RECIPE.md). Run by gmavenplus-plugin, goal
// execute, phase initialize. That goal requires test-scope resolution, so Maven has already
// resolved the project's dependencies once for the whole build when this runs, and it does not
// resolve them again later in the same build: what this script changes in the project model
// sticks for kotlinc, javac, surefire (and any other plugin of the same build).
//
//  1. AAR dependencies. Google's POMs name their AAR dependencies without <type>aar</type>, so
//     Maven would look for .jar files that do not exist. The pom declares each AAR with
//     <type>aar</type> and an exclusion of *:* (so Maven itself fetches only that .aar). Here the
//     graph of ALL declared dependencies is collected again with Maven's resolver session (scope
//     mediation and <dependencyManagement> pins as usual, the *:* exclusions dropped), with
//     "highest version wins" as in Gradle (pins and direct dependencies are never raised), every
//     artifact whose POM says <packaging>aar</packaging> is fetched as .aar and unzipped to
//     target/aar/<g>-<a>-<v>/, and the project's resolved artifact set is replaced: each AAR's file
//     is its classes.jar (libs/*.jar inside it are added too). target/dependency-closure.txt lists
//     the result; target/missing-classes.txt (jdeps) lists classes the AARs need but nobody has.
//     AARs built against the old Support Library (com.android.support:*, not on Central) are
//     "jetified": android.support classes renamed to AndroidX ones in classes.jar and res/ XML.
//  1b. kotlin-android-extensions (synthetic views) is patched so that it loads in kotlin-maven-plugin.
//  2. aapt (v1) links src/main/res + every AAR's res/ (rewritten where aapt v1 differs from aapt2)
//     against framework-res.apk: R.java for the app package, R.java for each AAR package from its
//     R.txt, and target/<artifactId>.ap_ (resources.arsc + binary manifest + res + assets).
//  3. com/android/tools/test_config.properties (a generated test resource) points Robolectric at
//     the manifest and the .ap_.
// Properties read from the pom: android.package, android.manifest, android.res, android.assets,
// android.extraPackages (app R copied to these packages), android.frameworkRes, android.frameworkApi (29), aapt, kotlin.version,
// android.highestVersionWins (true), android.linkCheck (true).
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Exclusion
import org.apache.maven.model.Resource
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile
import groovyjarjarasm.asm.*
import groovyjarjarasm.asm.commons.ClassRemapper
import groovyjarjarasm.asm.commons.Remapper

def t0 = System.currentTimeMillis()
def props = project.properties
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def types = repoSession.artifactTypeRegistry

// ---------------------------------------------------------------- 1. dependency graph
def isWildcard = { ex -> ex.groupId == '*' && ex.artifactId == '*' }
// the old Support Library (com.android.support:*, 24.x) is not on Central: dropped, see jetify below
def noSupportLib = new Exclusion(groupId: 'com.android.support', artifactId: '*')
def toAether = { d ->
    def copy = d.clone()
    copy.exclusions = d.exclusions.findAll { !isWildcard(it) } + noSupportLib
    RepositoryUtils.toDependency(copy, types)
}
def roots = project.dependencies.findAll { it.scope != 'system' }.collect(toAether)
// managed (pinned) versions, for both extensions: Google's POMs reach the same library untyped
// (extension jar) from one place and typed (aar) from another
def managedPair = { String g, String a, String v, AetherDependency template ->
    ['jar', 'aar'].collect { ext ->
        def dep = template ?: new AetherDependency(new AetherArtifact(g, a, '', ext, v), null)
        dep.setArtifact(new AetherArtifact(g, a, dep.artifact.classifier, ext, v))
    }
}
def userManaged = []
def pomDecides = [] as Set                  // groupId:artifactId whose version the pom decides
(project.dependencyManagement?.dependencies ?: []).each { d ->
    def dep = toAether(d)
    userManaged.addAll(managedPair(d.groupId, d.artifactId, d.version, dep))
    pomDecides << "${d.groupId}:${d.artifactId}".toString()
}
project.dependencies.each { pomDecides << "${it.groupId}:${it.artifactId}".toString() }

// Highest version wins, as with Gradle (which Android libraries are published for), instead of
// Maven's nearest-wins, which picks too-old versions (drawerlayout 1.0.0 under material 1.6 ...).
// The raw graph (no conflict resolution) shows every version asked for; the highest of each
// library is pinned, and this repeats until nothing changes. Versions the pom states itself
// (dependencyManagement or a direct dependency) are never raised: that is how to hold one down.
// Main (non-test) dependencies are settled first, so test libraries (androidx.test, Robolectric)
// cannot raise what the app compiles against; then the test-only ones.
def autoPins = [:]
def pinHighest = { List fromRoots, Set settled ->
    def rawSession = new org.eclipse.aether.DefaultRepositorySystemSession(repoSession)
    rawSession.dependencyGraphTransformer = null
    for (int round = 0; round < 10; round++) {
        def pinned = autoPins.collectMany { ga, v -> def (g, a) = ga.split(':'); managedPair(g, a, v, null) }
        def raw = system.collectDependencies(rawSession,
                new CollectRequest(fromRoots, userManaged + pinned, project.remoteProjectRepositories)).root
        def highest = [:]
        def seenNodes = new IdentityHashMap()
        def stack = new ArrayDeque(raw.children)
        while (!stack.isEmpty()) {
            def n = stack.pop()
            if (seenNodes.put(n, true) != null) continue
            def a = n.artifact
            def ga = "${a.groupId}:${a.artifactId}".toString()
            def v = new org.apache.maven.artifact.versioning.ComparableVersion(a.version)
            if (!pomDecides.contains(ga) && !settled.contains(ga) && (highest[ga] == null || v > highest[ga])) highest[ga] = v
            stack.addAll(n.children)
        }
        def changed = highest.findAll { ga, v -> autoPins[ga] != v.toString() }
        if (!changed) break
        changed.each { ga, v -> autoPins[ga] = v.toString() }
    }
}
if ((props['android.highestVersionWins'] ?: 'true') == 'true') {
    pinHighest(roots.findAll { it.scope != 'test' }, [] as Set)
    pinHighest(roots, new HashSet(autoPins.keySet()))
}
def managed = userManaged + autoPins.collectMany { ga, v -> def (g, a) = ga.split(':'); managedPair(g, a, v, null) }
def collect = new CollectRequest(roots, managed, project.remoteProjectRepositories)
def graph = system.collectDependencies(repoSession, collect).root

// breadth-first = nearest first; also the res/ priority order. Google POMs reach the same library
// both typed (aar) and untyped (jar); the resolver keeps those apart, so the nearest one wins here.
// Of such twins the nearest gives the version and the widest scope of all of them is kept.
def rank = [compile: 4, provided: 3, runtime: 2, test: 1]
def nodes = []                          // [node, scope]
def byKey = [:]
def expanded = new IdentityHashMap()
def queue = new ArrayDeque(graph.children)
while (!queue.isEmpty()) {
    def n = queue.poll()
    def a = n.artifact
    def key = "${a.groupId}:${a.artifactId}:${a.classifier}".toString()
    def scope = n.dependency.scope ?: 'compile'
    def seenAs = byKey[key]
    if (seenAs == null) { seenAs = [n, scope]; byKey[key] = seenAs; nodes << seenAs }
    else if ((rank[scope] ?: 0) > (rank[seenAs[1]] ?: 0)) seenAs[1] = scope
    if (expanded.put(n, true) == null) queue.addAll(n.children)
}

def packagingOf = { a ->
    def pom = system.resolveArtifact(repoSession, new ArtifactRequest(
            new AetherArtifact(a.groupId, a.artifactId, '', 'pom', a.version),
            project.remoteProjectRepositories, null)).artifact.file
    def m = pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
    m.find() ? m.group(1) : 'jar'
}

// Jetifier, as in the Android Gradle plugin, for the classes that bga-banner 2.1.7 and emojicon
// 1.4.1 (built against Support Library 24) refer to: class name prefix -> AndroidX. A class that is
// not mapped shows up in target/missing-classes.txt.
def jetifierMap = [
    'android/support/v4/view/ViewPager'            : 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/PagerAdapter'         : 'androidx/viewpager/widget/PagerAdapter',
    'android/support/v4/view/ViewCompat'           : 'androidx/core/view/ViewCompat',
    'android/support/v4/view/VelocityTrackerCompat': 'androidx/core/view/VelocityTrackerCompat',
    'android/support/v4/app/Fragment'              : 'androidx/fragment/app/Fragment',  // ...Activity, ...Manager, ...StatePagerAdapter
    'android/support/v7/widget/AppCompat'          : 'androidx/appcompat/widget/AppCompat',
    'android/support/annotation/'                  : 'androidx/annotation/',  // @LayoutRes, @DrawableRes
]
def jetifier = new Remapper() {
    String map(String name) {
        def e = jetifierMap.find { name.startsWith(it.key) }
        e ? e.value + name.substring(e.key.length()) : name
    }
}
// classes.jar: the classes that refer to a mapped name are rewritten with ASM (the jar only if any)
def jetify = { File jar ->
    if (!jar.exists()) return
    def entries = new LinkedHashMap<String, byte[]>()
    int changed = 0
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().each { e ->
            byte[] bytes = zf.getInputStream(e).bytes
            def text = new String(bytes, 'ISO-8859-1')
            if (e.name.endsWith('.class') && jetifierMap.keySet().any { text.contains(it) }) {
                def cw = new ClassWriter(0)
                new ClassReader(bytes).accept(new ClassRemapper(cw, jetifier), 0)
                bytes = cw.toByteArray()
                changed++
            }
            entries[e.name] = bytes
        }
    }
    if (!changed) return
    new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).withCloseable { zos ->
        entries.each { name, bytes -> zos.putNextEntry(new java.util.zip.ZipEntry(name)); zos.write(bytes); zos.closeEntry() }
    }
}

// AAR res/ is written for aapt2; these rewrites make it acceptable to aapt (v1).
def frameworkApi = (props['android.frameworkApi'] ?: '29') as int
def fixForAapt1 = { File res ->
    if (!res.isDirectory()) return
    // folders for API levels above framework-res.apk (values-v31, color-v31, ...) reference framework
    // resources aapt cannot see (@android:color/system_neutral1_1000, ...): drop them, the base folder
    // versions are used instead.
    res.listFiles().each { d ->
        def m = d.name =~ /-v(\d+)(-|$)/
        if (d.isDirectory() && m.find() && (m.group(1) as int) > frameworkApi) d.deleteDir()
    }
    // <macro name="m">value</macro> (aapt2 only, material >= 1.9): substitute @macro/m, drop the macros
    def macros = [:]
    res.listFiles().findAll { it.name.startsWith('values') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            (f.getText('UTF-8') =~ /<macro\s+name="([^"]+)"\s*>([^<]*)<\/macro>/).each { all, n, v -> macros[n] = v.trim() }
        }
    }
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        // old Support Library class names in layouts (<android.support.v4.view.ViewPager>), see jetifierMap
        jetifierMap.each { from, to -> fixed = fixed.replace(from.replace('/', '.'), to.replace('/', '.')) }
        if (macros) {
            fixed = fixed.replaceAll(/<macro\s+name="[^"]+"\s*>[^<]*<\/macro>/, '')
            fixed = fixed.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] ?: all }
        }
        if (f.parentFile.name.startsWith('values')) {
            // <id name="x"/> shorthand -> <item type="id" name="x"/>
            fixed = fixed.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            // re-declaring a framework attr with a format inside <declare-styleable> is an error in aapt
            fixed = fixed.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
            fixed = fixed.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            // <dimen>30%</dimen> (a fraction in a dimen) -> <item type="dimen" format="fraction">
            fixed = fixed.replaceAll(/<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*<\/dimen>/,
                    '<item name="$1" type="dimen" format="fraction">$2</item>')
        } else {
            // aapt does not allow @id/x before the @+id/x that defines it
            fixed = fixed.replace('"@id/', '"@+id/')
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def unzip = { File zip, File dir ->
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> zf.getInputStream(e).withCloseable { is -> os << is } }
        }
    }
    fixForAapt1(new File(dir, 'res'))
    jetify(new File(dir, 'classes.jar'))
    new File(dir, '.stamp').text = zip.path
}

def jarHandler = { String type ->
    def h = new DefaultArtifactHandler(type)
    h.extension = 'jar'; h.language = 'java'; h.addedToClasspath = true
    h
}

def existing = project.artifacts.collectEntries { ["${it.groupId}:${it.artifactId}:${it.classifier ?: ''}".toString(), it] }
def result = new LinkedHashSet()
def libRes = []
def libAssets = []
def libPackages = [:]               // package -> R.txt, for the AARs that get an R class
def report = []
nodes.each { entry ->
    def (n, scope) = entry
    def dep = n.dependency
    if (scope == 'system') return
    def a = n.artifact
    boolean aar = a.extension == 'aar' || (a.extension == 'jar' && !a.classifier && packagingOf(a) == 'aar')
    def want = aar && a.extension != 'aar' ? new AetherArtifact(a.groupId, a.artifactId, a.classifier, 'aar', a.version) : a
    def file = system.resolveArtifact(repoSession, new ArtifactRequest(want, project.remoteProjectRepositories, null)).artifact.file
    def key = "${a.groupId}:${a.artifactId}:${a.classifier ?: ''}".toString()
    def m = existing[key]
    if (m == null || m.type == 'aar' || aar) {
        m = new MavenArtifact(a.groupId, a.artifactId, a.version, scope, aar ? 'aar' : (m?.type ?: 'jar'),
                a.classifier ?: null, aar ? jarHandler('aar') : (m?.artifactHandler ?: jarHandler('jar')))
        m.resolved = true
    } else {
        m.version = a.version
        m.scope = scope
    }
    if (aar) {
        def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
        def stamp = new File(dir, '.stamp')
        if (!stamp.exists() || stamp.lastModified() < file.lastModified()) unzip(file, dir)
        def classes = new File(dir, 'classes.jar')
        if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
        // jars bundled inside the AAR (libs/*.jar) go on the class path as extra artifacts
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
            def x = new MavenArtifact(a.groupId, a.artifactId, a.version, scope, 'jar',
                    'aarlib-' + lib.name.replaceAll(/\.jar$/, ''), jarHandler('jar'))
            x.file = lib; x.resolved = true
            result << x
        }
        file = classes
        def res = new File(dir, 'res')
        def manifest = new File(dir, 'AndroidManifest.xml')
        if (res.isDirectory() && res.list().length > 0) libRes << res
        def assets = new File(dir, 'assets')
        if (assets.isDirectory() && assets.list().length > 0) libAssets << assets
        // a library whose R.txt is not empty gets an R class, as with the Android Gradle plugin
        def rTxt = new File(dir, 'R.txt')
        if (rTxt.exists() && rTxt.length() > 0 && manifest.exists()) {
            def pkg = manifest.text =~ /<manifest[^>]*?\spackage\s*=\s*"([^"]+)"/
            if (pkg.find() && !libPackages.containsKey(pkg.group(1))) libPackages[pkg.group(1)] = rTxt
        }
    }
    m.file = file
    result << m
    report << "${scope.padRight(8)} ${aar ? 'aar' : 'jar'} ${a.groupId}:${a.artifactId}:${a.version}"
}
// keep anything Maven resolved that the graph walk did not produce (system scope, ...)
def inResult = result.collect { "${it.groupId}:${it.artifactId}:${it.classifier ?: ''}".toString() } as Set
project.artifacts.each { if (!inResult.contains("${it.groupId}:${it.artifactId}:${it.classifier ?: ''}".toString())) result << it }
project.resolvedArtifacts = result
target.mkdirs()
new File(target, 'dependency-closure.txt').text = report.join('\n') + '\n'

// Class-level link check (warning only): pinning androidx.core down below what a library was built
// against shows up as NoClassDefFoundError at test time (appcompat 1.4 -> androidx.core.view.MenuHost).
// jdeps lists the classes the AARs' code needs that are on neither the class path nor android-all.
if ((props['android.linkCheck'] ?: 'true') == 'true') {
    def cp = result.findAll { it.artifactHandler.addedToClasspath && it.file?.exists() && it.scope != 'test' }*.file
    def aarJars = cp.findAll { it.path.startsWith(aarRoot.path) }
    def jdeps = java.util.spi.ToolProvider.findFirst('jdeps').orElse(null)
    if (jdeps && aarJars) {
        def sw = new StringWriter()
        jdeps.run(new PrintWriter(sw), new PrintWriter(new StringWriter()), ['--multi-release', '17', '--missing-deps',
                  '-cp', cp*.path.join(File.pathSeparator)] + aarJars*.path as String[])
        // R classes are generated later; the paging classes are an optional dependency of Room
        def missing = sw.toString().readLines().findAll { it.contains('not found') && it.contains('->') }
                .collect { it.trim().split(/\s+/) }.findAll { it.size() >= 5 && it[1] == '->' }.collect { it[2] }
                .findAll { !(it ==~ /.*\.R(\$.*)?/) && !it.startsWith('androidx.paging.') }.unique().sort()
        new File(target, 'missing-classes.txt').text = missing.join('\n') + '\n'
        if (missing) log.warn("android-build: AAR code refers to ${missing.size()} classes that are not on the " +
                "class path (version pinned too low?), see target/missing-classes.txt: ${missing.take(5)}")
    }
}

// ---------------------------------------------------------------- 1b. synthetic-view compiler plugin
// org.jetbrains.kotlin:kotlin-android-extensions:1.9.25 still contains the synthetic-view code, but
//  - it is built for kotlin-compiler-embeddable (com.intellij relocated to org.jetbrains.kotlin.com.intellij)
//    while kotlin-maven-plugin runs the plain kotlin-compiler: AbstractMethodError on registerProjectComponents;
//  - AndroidComponentRegistrar.Companion.reportRemovedError reports "no longer supported" as a compiler ERROR.
// So a copy is written to target/kotlin-plugins/ with the relocation undone and that ERROR lowered to a
// WARNING; the kotlin-maven-plugin loads it with -Xplugin (it must NOT be a plugin <dependency>).
def kaeVersion = props['kotlin.version']
def kaeJar = system.resolveArtifact(repoSession, new ArtifactRequest(
        new AetherArtifact('org.jetbrains.kotlin', 'kotlin-android-extensions', '', 'jar', kaeVersion),
        project.remoteProjectRepositories, null)).artifact.file
def kaeOut = new File(target, "kotlin-plugins/kotlin-android-extensions-${kaeVersion}-patched.jar")
if (!kaeOut.exists() || kaeOut.lastModified() < kaeJar.lastModified()) {
    kaeOut.parentFile.mkdirs()
    def shaded = 'org/jetbrains/kotlin/com/intellij/'
    def unshade = new Remapper() {
        String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    int lowered = 0
    new java.util.jar.JarFile(kaeJar).withCloseable { jf ->
        new java.util.zip.ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zos ->
            jf.entries().each { e ->
                byte[] bytes = jf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    def lower = new ClassVisitor(Opcodes.ASM9, cw) {
                        MethodVisitor visitMethod(int acc, String name, String desc, String sig, String[] ex) {
                            def mv = super.visitMethod(acc, name, desc, sig, ex)
                            if (name != 'reportRemovedError') return mv
                            return new MethodVisitor(Opcodes.ASM9, mv) {
                                void visitFieldInsn(int op, String owner, String f, String d) {
                                    if (owner.endsWith('/CompilerMessageSeverity') && f == 'ERROR') { f = 'WARNING'; lowered++ }
                                    super.visitFieldInsn(op, owner, f, d)
                                }
                            }
                        }
                    }
                    new ClassReader(bytes).accept(new ClassRemapper(lower, unshade), 0)
                    bytes = cw.toByteArray()
                }
                zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
    }
    if (lowered != 1) { kaeOut.delete(); throw new IllegalStateException("could not patch ${kaeJar.name} (${lowered} sites)") }
}

// ---------------------------------------------------------------- 2. aapt
def gen = new File(target, 'generated-sources/aapt')
def symbols = new File(target, 'aapt-symbols')
def apk = new File(target, "${project.artifactId}.ap_")
gen.deleteDir(); gen.mkdirs(); symbols.deleteDir(); symbols.mkdirs()
def cmd = [props['aapt'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', props['android.manifest'],
           '-I', props['android.frameworkRes'],
           '-S', props['android.res']]
libRes.each { cmd += ['-S', it.path] }
if (props['android.extraPackages']) cmd += ['--extra-packages', props['android.extraPackages']]
def appAssets = new File(props['android.assets'] ?: "${project.basedir}/src/main/assets")
([appAssets] + libAssets).findAll { it.isDirectory() }.each { cmd += ['-A', it.path] }
cmd += ['-J', gen.path, '--output-text-symbols', symbols.path, '-F', apk.path]
new File(target, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
def output = proc.inputStream.text
def rc = proc.waitFor()
new File(target, 'aapt-output.txt').text = output
if (rc != 0) {
    log.error(output)
    throw new IllegalStateException("aapt failed (exit ${rc}); see target/aapt-command.txt")
}
// R classes of the libraries: only the symbols listed in each AAR's R.txt, with the app's final
// ids (what the Android Gradle plugin does). aapt's own --extra-packages would copy the whole
// app R (tens of thousands of lines) into every library package, which made javac 3x slower.
def appSymbols = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m.matches()) appSymbols["${m.group(2)} ${m.group(3)}".toString()] = [m.group(1), m.group(4)]
}
libPackages.remove(props['android.package'])
int missing = 0
libPackages.each { pkg, rTxt ->
    def byType = new TreeMap()
    rTxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m.find()) return
        def v = appSymbols["${m.group(2)} ${m.group(3)}".toString()]
        if (v == null) { missing++; return }
        byType.computeIfAbsent(m.group(2)) { [] } << "        public static final ${v[0]} ${m.group(3)} = ${v[1]};"
    }
    def out = new File(gen, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\n/** Generated by android-build.groovy from the AAR's R.txt. */\npublic final class R {\n    private R() {}\n"
        byType.each { type, fields ->
            w << "    public static final class ${type} {\n        private ${type}() {}\n"
            fields.each { w << it << '\n' }
            w << "    }\n"
        }
        w << "}\n"
    }
}
if (missing) log.info("android-build: ${missing} symbols of library R.txt files are not among the linked resources (left out of the library R classes)")
project.addCompileSourceRoot(gen.path)

// ---------------------------------------------------------------- 3. Robolectric
def testRes = new File(target, 'generated-test-resources/robolectric')
def cfg = new File(testRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = props['android.manifest']
p['android_resource_apk'] = apk.path
p['android_custom_package'] = props['android.package']
cfg.withWriter { p.store(it, 'written by android-build.groovy') }
def r = new Resource(); r.directory = testRes.path
project.addTestResource(r)

log.info("android-build: ${result.size()} artifacts (${libRes.size()} AARs with res), " +
        "${libPackages.size()} extra R packages, aapt -> ${apk.name}, ${System.currentTimeMillis() - t0} ms")
